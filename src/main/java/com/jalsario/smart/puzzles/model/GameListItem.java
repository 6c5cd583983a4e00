package com.jalsario.smart.puzzles.model;

/**
 * A row of the game list: a game (type 0), or a header, spacer or promo row with no game.
 */
public class GameListItem {

    private final Game game;
    private final int type;
    private final int title;

    public GameListItem(Game game, int type) {
        this(game, type, 0);
    }

    public GameListItem(Game game, int type, int title) {
        this.game = game;
        this.type = type;
        this.title = title;
    }

    public Game getGame() {
        return game;
    }

    /**
     * The game's id, or -1 for a row without a game.
     */
    public int getId() {
        return game != null ? game.getId() : -1;
    }

    public int getType() {
        return type;
    }

    public int getTitle() {
        return title;
    }
}
