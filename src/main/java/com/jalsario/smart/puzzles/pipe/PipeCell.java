/*
 * Wraps a GameCell and derives pipe-model values from it on each call, so it always reflects the
 * cell's current code and angle. The type comes from the cell's numeric type code. Rotation,
 * orientation and flow direction all come from the same angle. The only state it adds is a marked
 * flag, which can be set but not cleared here.
 */
package com.jalsario.smart.puzzles.pipe;

import com.jalsario.smart.puzzles.model.pipes.GameCell;
import com.jalsario.smart.puzzles.pipe.model.AngleState;
import com.jalsario.smart.puzzles.pipe.model.CellType;
import com.jalsario.smart.puzzles.pipe.model.Facing;
import com.jalsario.smart.puzzles.pipe.model.Orientation;

import java.util.Locale;

public class PipeCell {

    private boolean connected;
    private boolean marked;

    private GameCell cell;

    public PipeCell(GameCell cell) {
        this.cell = cell;
    }

    public CellType getType() {
        // Yields null when the cell's code matches no CellType.
        return CellType.fromCode(cell.getCellType());
    }

    public AngleState getRotation() {
        return AngleState.fromAngle(cell.getAngle());
    }

    public Orientation getOrientation() {
        // Only 0, 90, 180 and 270 map to an orientation; any other angle gives null.
        return Orientation.fromAngle(cell.getAngle());
    }

    public GameCell getCell() {
        return cell;
    }

    public Facing getFlow() {
        return Facing.fromAngle(cell.getAngle());
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isMarked() {
        return marked;
    }

    public void mark() {
        marked = true;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the number formatting the same whatever the device locale.
        return String.format(Locale.ENGLISH, "[type = %s; x = %d, y = %d]", getType().name(), cell.getX(), cell.getY());
    }
}
