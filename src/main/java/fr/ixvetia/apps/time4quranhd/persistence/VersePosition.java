/*
 * Immutable placement of one verse marker on a page: coordinates, a running position, the number
 * and index from the position table, the page and its line count.
 */
package fr.ixvetia.apps.time4quranhd.persistence;

public class VersePosition {

    final public int x;
    final public int y;

    final public int position;
    final public int number;
    final public int index;

    final public int page;

    //nombre de lignes sur la page
    final public int lines;

    public VersePosition(int position, int number, int index, int x, int y, int page, int lines) {
        this.x = x;
        this.y = y;
        this.position = position;
        this.number = number;
        this.index = index;
        this.page = page;
        this.lines = lines;
    }

    /**
     * Used for pages read from the database; lines defaults to 15, while pages 1 and 2 pass 11
     * through the other constructor.
     */
    public VersePosition(int position, int number, int index, int x, int y, int page) {
        this.x = x;
        this.y = y;
        this.position = position;
        this.number = number;
        this.index = index;
        this.page = page;
        this.lines = 15;
    }
}
