package com.jalsario.smart.puzzles.events;

/**
 * EventBus message with no payload.
 * Delivered to UpdateUiEvent subscribers.
 */
public class UserDataChangedEvent extends com.jalsario.smart.puzzles.event.UpdateUiEvent {
}
