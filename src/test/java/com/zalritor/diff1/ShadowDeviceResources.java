package com.zalritor.diff1;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix: a device's getIdentifier takes "@drawable/name" as Level asks for it, and
 * Robolectric's port of the asset manager does not; this strips the '@' as a device does.
 */
@Implements(Resources.class)
public class ShadowDeviceResources extends ShadowResources {
	@RealObject
	private Resources real;

	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		return reflector(DirectResources.class, real)
				.getIdentifier(name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
	}

	@ForType(Resources.class)
	interface DirectResources {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);
	}
}
