package com.jalsario.smart.puzzles.game;

import androidx.appcompat.app.AppCompatActivity;

// SCAFFOLD (temporary, lets GameNavigator compile): the game's developer replaces this file with the real activity.
public class LoopGameActivity extends AppCompatActivity {
}
