package com.jalsario.smart.puzzles.lead;

import android.content.Intent;
import android.os.Looper;

import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.game.SymmetryGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeadScratchTest {
    @Test
    public void menuStarts() {
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MENU OK " + a.isFinishing());
    }

    @Test
    public void symmetryStarts() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SymmetryGameActivity.class);
        i.putExtra("game_id_extra", 6);
        i.putExtra("pack_number_extra", 0);
        i.putExtra("level_number_extra", 1);
        SymmetryGameActivity a = Robolectric.buildActivity(SymmetryGameActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SYM OK " + a.isFinishing());
    }
}
