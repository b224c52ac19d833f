package com.zalritor.core.infrastructure.events;

/**
 * Posted when the store has answered with its prices.
 */
public class PricesUpdatedEvent {
}
