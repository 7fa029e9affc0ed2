package com.galsatix.mahjong.alldpi;

/**
 * Puzzle mode layouts: 3 rows of 8 cells on one floor, easiest first. Each string holds the rows
 * separated by a space; '.' is an empty cell and 'a', 'b', ... are pair groups 1, 2, ... (each
 * an even count), which Game.shakePuzzle maps to random faces. Every layout can be cleared with
 * the game's free rule, so there is no shuffle in this mode.
 */
public class Puzzles {
    /**
     * Each string is three 8-char rows joined by single spaces, 26 chars, and getData relies on
     * that fixed layout.
     */
    private static final String[] DATA = {
        "...db... .a.dc.a. ...cb...",
        "a......b .c.cb.a. ..baba..",
        "..b..a.. c.aabb.a ...bc...",
        ".adabbc. ..a..c.. a.b..d.b",
        ".bedaea. cab..cda ........",
        ".d...dc. acaee.ba ....b..a",
        ".ebbeaa. ca....cd d..bb..a",
        ".f....a. fd.ea.eb d.aabcc.",
        "ca....db e......c baaebadb",
        ".gbdaee. .d.fc.a. .afcgba.",
        ".ab..ge. egfadfba a..cc..d",
        "..feea.. abbbbfaa c..dc..d",
        ".caaabd. ..cafb.. .eebbdf.",
        "acfdhgda .eh.cag. .f.ebba.",
        ".ba..hf. hageadec bag..cdf",
        "fdh..cfg .cagabb. haa..eed",
        "he.gb.ab edcfadag ..cfah..",
        "eedbgabc cbaghhaf ..adbf..",
        "c.ahbf.h aag..adf bcgdebeb",
        "abgbfbcd a.h..c.h fgeebada",
        "ab.ah.bg .egfhbe. bacdadfc",
        "ca.ia.bd fadjhiae fgecghbj",
        "faf..bbe bhadegia bcdaigch",
        "chgffgai .badaea. ibbhbced",
        "icahbaeb fdibcgha g.feab.d",
        "diceeikb dgkhfaja gajbhfca",
        "gefhijab hfeadagc cbadjbbi",
        "acghbhif adacijgb bfeajdeb",
        "iafbceja iahafbdj ebgbdghc",
        "baaibefb bfjaadjh cgigcdhe",
    };

    /**
     * The number of layouts; valid puzzle indexes run from 0 to this minus 1.
     */
    public static int getMaxLevel() {
        return DATA.length;
    }

    /** The group of a cell, 0 when empty. */
    public static byte getData(int puzzle, int row, int col) {
        // Stride 9 skips the space after each row: puzzle 0, row 1, col 1 is index 10, 'a', which
        // gives group 1.
        char ch = DATA[puzzle].charAt(row * 9 + col);
        return (byte) (ch == '.' ? 0 : ch - 'a' + 1);
    }
}
