package com.zalritor.core.infrastructure.events;

/**
 * Turns the ads off for good once a pack is bought.
 */
public class DisableAdsEvent {
}
