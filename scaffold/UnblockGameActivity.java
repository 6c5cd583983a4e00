package com.jalsario.smart.puzzles.game;

import androidx.appcompat.app.AppCompatActivity;

// SCAFFOLD (temporary): stands in while game/UnblockGameActivity.java is excluded from the build. Delete this file when the
// real one joins the build (both at once give "duplicate class").
public class UnblockGameActivity extends AppCompatActivity {
}
