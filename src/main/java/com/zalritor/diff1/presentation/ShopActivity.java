/*
 * Shop screen that shows four purchase packs, prices them from the purchase helper's shopping
 * options and starts a purchase for the tapped pack's SKU. Each buy button and its surrounding
 * area carry the SKU as a tag and share one click listener. While resumed, the activity is
 * registered on the event bus, so a price update refreshes the button texts and a purchase success
 * shows a dialog that closes the screen. Results of the purchase flow come back through
 * onActivityResult to the purchase helper.
 */
package com.zalritor.diff1.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.core.domain.ShoppingBundle;
import com.zalritor.core.infrastructure.events.PricesUpdatedEvent;
import com.zalritor.core.infrastructure.events.ShoppingSuccessEvent;
import com.zalritor.diff1.R;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.Utils;

import java.util.List;

public class ShopActivity extends Activity {
	
	private ImageButton closeButton;
	
	/**
	 * Filled when the activity is constructed and read again in updatePrices, so the prices follow
	 * the helper's latest options.
	 */
	private List<ShoppingBundle> shoppingItems = BeanProvider.purchaseHelper().getShoppingOptions();
	
	/**
	 * Request code given to buyStuff; the helper's handleActivityResult gets it back in
	 * onActivityResult.
	 */
	private final static int shoppingRequest = 345;
	
	private Button butBuy1, butBuy2, butBuy3, butBuy4;
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_shop);
	
	
			((TextView)findViewById(R.id.title)).setTypeface(Utils.getFont(this));
			
			TextView pack1 = (TextView)findViewById(R.id.pack_label_1);
			TextView pack2 = (TextView)findViewById(R.id.pack_label_2);
			TextView pack3 = (TextView)findViewById(R.id.pack_label_3);
			TextView pack4 = (TextView)findViewById(R.id.pack_label_4);
			
			pack1.setTypeface(Utils.getFont(this));
			pack2.setTypeface(Utils.getFont(this));
			pack3.setTypeface(Utils.getFont(this));
			pack4.setTypeface(Utils.getFont(this));
			((TextView)findViewById(R.id.buy_anything)).setTypeface(Utils.getFont(this));
			
			String packText = getString(R.string.pack);
			pack1.setText(packText + " 1");
			pack2.setText(packText + " 2");
			pack3.setText(packText + " 3");
			pack4.setText(packText + " 4");
			
			
	        this.closeButton = (ImageButton)findViewById(R.id.close_button);
	        this.butBuy1 = (Button)findViewById(R.id.but_buy_1);
	        this.butBuy2 = (Button)findViewById(R.id.but_buy_2);
	        this.butBuy3 = (Button)findViewById(R.id.but_buy_3);
	        this.butBuy4 = (Button)findViewById(R.id.but_buy_4);
	        
	        this.butBuy1.setTypeface(Utils.getFont(this));
	        this.butBuy2.setTypeface(Utils.getFont(this));
	        this.butBuy3.setTypeface(Utils.getFont(this));
	        this.butBuy4.setTypeface(Utils.getFont(this));
	        
	        LinearLayout buy1 = (LinearLayout)findViewById(R.id.buy_area_1);
	        LinearLayout buy2 = (LinearLayout)findViewById(R.id.buy_area_2);
	        LinearLayout buy3 = (LinearLayout)findViewById(R.id.buy_area_3);
	        LinearLayout buy4 = (LinearLayout)findViewById(R.id.buy_area_4);
	        
	        // Tags are set only when the helper returns exactly five bundles; the first four map
	        // to packs 1 to 4 and the fifth is not shown. With any other count the views carry no
	        // SKU tag.
	        if(shoppingItems != null && shoppingItems.size()==5){
	        	butBuy1.setTag(shoppingItems.get(0).getSKU());
	        	butBuy2.setTag(shoppingItems.get(1).getSKU());
	        	butBuy3.setTag(shoppingItems.get(2).getSKU());
	        	butBuy4.setTag(shoppingItems.get(3).getSKU());
	        	buy1.setTag(shoppingItems.get(0).getSKU());
	        	buy2.setTag(shoppingItems.get(1).getSKU());
	        	buy3.setTag(shoppingItems.get(2).getSKU());
	        	buy4.setTag(shoppingItems.get(3).getSKU());
	        }
	        
	        closeButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	finish();
	            }
	        });
	        

	        // Each button and its area use the same listener, which reads the SKU from whichever
	        // view was tapped.
	        butBuy1.setOnClickListener(buyListener);
	        butBuy2.setOnClickListener(buyListener);
	        butBuy3.setOnClickListener(buyListener);
	        butBuy4.setOnClickListener(buyListener);
	        buy1.setOnClickListener(buyListener);
	        buy2.setOnClickListener(buyListener);
	        buy3.setOnClickListener(buyListener);
	        buy4.setOnClickListener(buyListener);
	        
	        updatePrices();
    }
    
    private void updatePrices(){
    	this.shoppingItems = BeanProvider.purchaseHelper().getShoppingOptions();

        // Same five-bundle condition as in onCreate; with any other count the buttons keep the
        // text from the layout.
        if(shoppingItems != null && shoppingItems.size()==5){

        	butBuy1.setText(getItemPrice(shoppingItems.get(0)));
        	butBuy2.setText(getItemPrice(shoppingItems.get(1)));
        	butBuy3.setText(getItemPrice(shoppingItems.get(2)));
        	butBuy4.setText(getItemPrice(shoppingItems.get(3)));
        }
    }
    
    private String getItemPrice(final ShoppingBundle item){
    	// The price text comes from the helper by SKU, not from the bundle object.
    	return BeanProvider.purchaseHelper().realPriceForSKU(item.getSKU());
    }

    
    private View.OnClickListener buyListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			BeanProvider.soundService().playSound(R.raw.tap);
			
			// The tag holds the SKU set in onCreate for this button or area.
			String sku = (String)view.getTag();
			BeanProvider.purchaseHelper().buyStuff(sku, shoppingRequest, ShopActivity.this);
		}
	};
    
    
    @Override
    public void onResume(){
    	super.onResume();
    	// Sticky registration delivers the last posted PricesUpdatedEvent or ShoppingSuccessEvent
    	// at once, so events sent while the screen was paused still arrive; onPause unregisters so
    	// none are handled while the screen is not shown.
    	BeanProvider.eventBus().registerSticky(this);
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	BeanProvider.eventBus().unregister(this);
    }
    
    
    public void onEventMainThread(final PricesUpdatedEvent event){
    	updatePrices();
    }
    
    public void onEventMainThread(final ShoppingSuccessEvent event){
    	// The skip bundle gets no dialog. After the message is shown, the sticky success event is
    	// removed so that resuming again does not show it a second time.
    	if (!event.getBundle().getSKU().equals(ShoppingBundle.SKU_SKIP)) {
    		displayShoppingSuccessMessage(event);
    		ShoppingSuccessEvent stickyEvent = BeanProvider.eventBus().getStickyEvent(ShoppingSuccessEvent.class);
    		if (stickyEvent != null) {
    			BeanProvider.eventBus().removeStickyEvent(stickyEvent);
    		}
    	}
    }
    
    private void displayShoppingSuccessMessage(final ShoppingSuccessEvent event){
    	String strMsg = getString(R.string.purchased);
    	
    	int pack = event.getBundle().getPackNumber();
    	
    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(R.string.congratulations);
		// The purchased string takes the pack number as a format argument; for example, pack 3
		// fills its placeholder with 3.
		alertBuilder.setMessage(String.format(strMsg, pack));
		// add button
		alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming the dialog also closes the shop.
				ShopActivity.this.finish();
			}
		});
        AlertDialog alert = alertBuilder.create();
        alert.show();
    	
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    if (BeanProvider.purchaseHelper() != null) {
	        // The helper sees the result first; the default handling runs only when it returns
	        // false, meaning it did not consume the result.
	        if (!BeanProvider.purchaseHelper().	handleActivityResult(requestCode, resultCode, data)) {
	            super.onActivityResult(requestCode, resultCode, data);
	        } 
	    }
	}
}
