package com.zalritor.core.infrastructure.events;

/**
 * Posted when a purchase flow ends without a purchase.
 */
public class PurchaseFinishedEvent {
}
