package com.jalsario.smart.puzzles.event;

/**
 * EventBus message with no payload.
 */
public class UpdateUiEvent {
}
