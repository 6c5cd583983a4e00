package com.jalsario.smart.puzzles.game;

import android.view.View;
import com.jalsario.smart.puzzles.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class G11DebugTest {
    @Test
    public void dbg() throws Exception {
        LasersGameActivity game = GameStart.open(LasersGameActivity.class, 10, 10000);
        View view = game.findViewById(R.id.gameView);
        System.out.println("DBG size " + view.getWidth() + "x" + view.getHeight() + " shown=" + view.isShown());
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++)
            LevelOnePlay.stroke(view, new float[]{22+81*x+40, 134+81*y+40}, new float[]{22+81*2+40, 134+81+40});
        Field pf = view.getClass().getDeclaredField("points"); pf.setAccessible(true);
        for (Object o : (java.util.List) pf.get(view)) System.out.println("DBG pt " + ((com.jalsario.smart.puzzles.model.lasers.LasersPoint) o).isEnabled());
        Field f = view.getClass().getDeclaredField("cells"); f.setAccessible(true);
        Object[][] cells = (Object[][]) f.get(view);
        for (Object[] col : cells) for (Object c : col) {
            com.jalsario.smart.puzzles.model.lasers.GameCell g = (com.jalsario.smart.puzzles.model.lasers.GameCell) c;
            System.out.println("DBG " + g.getGridX() + "," + g.getGridY() + " s=" + g.getState() + " " + g.getRect());
        }
    }
}
