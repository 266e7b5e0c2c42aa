/**
 * Stand-in for the phone operator's extras SDK, which can't be had: the labels of its two menu
 * items and the page behind the game's 游戏秘籍 item.
 */
public class Fortune {

    public static final String dailyLabel = "每日能量";
    public static final String lotteryLabel = "幸运抽奖";
    public static final String[] secretLines = {
        "T《游戏秘籍》",
        "跳到高台上可以",
        "躲开地上的敌人",
        "能量满时按0键",
        "放出必杀攻击",
    };
}
