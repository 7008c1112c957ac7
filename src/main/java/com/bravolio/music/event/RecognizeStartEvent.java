/*
 * Empty event type with no fields; only its class carries meaning.
 */
package com.bravolio.music.event;

public class RecognizeStartEvent {
}
