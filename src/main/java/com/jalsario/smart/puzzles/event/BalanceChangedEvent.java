package com.jalsario.smart.puzzles.event;

/**
 * EventBus message with no payload.
 * Delivered to UpdateUiEvent subscribers.
 */
public class BalanceChangedEvent extends UpdateUiEvent {
}
