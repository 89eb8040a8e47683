/*
 * Shared constants: top-level game state codes, sub-screen codes, a few UI strings and per-level
 * item data held in toolnum. toolnum has 21 level rows, each a list of {value, type} pairs. Within
 * every row the first value rises from pair to pair, and every second value lies between 1 and 4.
 * The rows differ in length, from four pairs up to fifteen in the last level, so code reading them
 * must use each row's own length.
 */
package valsavio.playplus;

public class Common {

    /**
     * Top-level state codes run from -1 to 4, so each state has its own value.
     */
    public static final byte GAMELOGO = -1, // 显示启动画面的状态
            GAMELOADING = 0, // 显示经过启动画面加载完成之后的等待状态
            GAMEMENU = 1, // 主菜单状态
            GAMEPLAY = 2, // 游戏状态
            CHOOSEMAP = 3, // 选择地图状态
            GAMEOPEN = 4;

    /**
     * Sub-screen codes are numbered 0 to 9, with SEC_NULL as 0.
     */
    public static final byte SEC_NULL = 0, SEC_STOP = 1, SEC_ABOUT = 2,
            SEC_OPTION = 3, SEC_HELP = 4, SEC_CONTINUE = 5, SEC_RANK = 6,
            SEC_WIN = 7, SEC_LOST = 8, SEC_NEWRANK = 9;

    /**
     * These strings are not final, so any code can reassign them at run time.
     */
    public static String loadStr = "\u8f7d\u5165\u4e2d", // 载入
            saveStr = "warsave"; // 保存
    public static String[] OKstr = new String[] { "\u662f", // 是
            "\u5426" }; // 否

    // 每关的道具数据
    public static final short[][][] toolnum = new short[][][] {
            { { 150, 1 }, { 350, 1 }, { 450, 1 }, { 550, 1 } },
            { { 150, 2 }, { 250, 2 }, { 400, 2 }, { 600, 2 } },
            { { 150, 3 }, { 250, 3 }, { 400, 3 }, { 550, 3 }, { 650, 3 } },
            { { 100, 1 }, { 300, 2 }, { 500, 1 }, { 700, 3 } },
            { { 100, 1 }, { 250, 3 }, { 350, 4 }, { 450, 2 }, { 750, 1 } },
            { { 100, 4 }, { 250, 1 }, { 500, 4 }, { 750, 2 } },
            { { 250, 4 }, { 500, 4 }, { 750, 4 }, { 850, 4 } },
            { { 100, 1 }, { 250, 2 }, { 650, 1 }, { 900, 3 } },
            { { 100, 1 }, { 300, 4 }, { 700, 3 }, { 1100, 3 } },
            { { 130, 1 }, { 550, 4 }, { 800, 3 }, { 1200, 3 } },
            { { 130, 4 }, { 520, 1 }, { 750, 3 }, { 1200, 1 } },
            { { 130, 4 }, { 220, 4 }, { 460, 4 }, { 680, 4 }, { 850, 2 },
                    { 1200, 3 } },
            { { 130, 4 }, { 520, 3 }, { 750, 4 }, { 950, 2 }, { 1200, 3 } },
            { { 150, 1 }, { 500, 4 }, { 750, 3 }, { 1000, 1 }, { 1200, 3 } },
            { { 130, 1 }, { 500, 2 }, { 750, 3 }, { 1000, 3 }, { 1200, 4 } },
            { { 130, 3 }, { 500, 4 }, { 750, 4 }, { 950, 2 }, { 1000, 4 },
                    { 1300, 1 } },
            { { 130, 2 }, { 500, 4 }, { 800, 3 }, { 1000, 3 } },
            { { 150, 3 }, { 450, 4 }, { 750, 2 }, { 1000, 4 }, { 1500, 3 } },
            { { 150, 4 }, { 450, 2 }, { 750, 3 }, { 1000, 4 }, { 1500, 3 } },
            { { 130, 4 }, { 450, 4 }, { 750, 3 }, { 1000, 4 }, { 1500, 3 },
                    { 2000, 4 } },
            { { 200, 1 }, { 400, 4 }, { 600, 2 }, { 800, 4 }, { 1000, 3 },
                    { 1200, 1 }, { 1400, 4 }, { 1600, 2 }, { 1800, 4 },
                    { 2000, 3 }, { 2200, 4 }, { 2400, 4 }, { 2600, 2 },
                    { 2800, 4 }, { 3000, 3 } }, };
}
