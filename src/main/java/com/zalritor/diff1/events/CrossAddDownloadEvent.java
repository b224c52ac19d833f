/*
 * Event carrying no data; only its type matters to subscribers.
 */
package com.zalritor.diff1.events;

public class CrossAddDownloadEvent
{
}
