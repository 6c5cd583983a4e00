package com.jalsario.smart.puzzles.events;

/**
 * EventBus message with no payload.
 * Delivered to UpdateGameDataEvent subscribers.
 */
public class GameUnlockedEvent extends com.jalsario.smart.puzzles.event.UpdateGameDataEvent {
}
