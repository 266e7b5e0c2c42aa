/*
 * Shows one boxed message picked by setMessageType and forwards key presses for two of the kinds
 * to the game. setMessageType fills messages and resets messageIndex; draw centres the box and
 * text on a 240-wide area; onAction turns keys into game commands. draw reads messages, so
 * setMessageType must come first; before that, messageType is 0 and draw does nothing.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessagePanel {

	private byte messageType;
	/**
	 * Set only to 0 here, so only the first page of each message is shown.
	 */
	private byte messageIndex;
	private String[][] messages;
	private Font font = ImageUtil.font;
	private GameScreen game;

	public MessagePanel(GameScreen game) {
		this.game = game;
	}

	public void setMessageType(byte messageType) {
		this.messageType = messageType;
		messageIndex = 0;
		// An unlisted type keeps the previous messages array.
		switch (this.messageType) {
		case 1:
			messages = new String[][] {
					{ "恭喜过关", "按任意键继续" } };
			break;
		case 2:
			messages = new String[][] {
					{ "保存进度成功", "按任意键返回" } };
			break;
		case 3:
			messages = new String[][] {
					{ "按5键普通攻击", "按7键回旋镖攻击", "按0键必杀攻击" } };
			break;
		case 4:
			messages = new String[][] {
					{ "敌人占领阵地", "游戏结束" } };
			break;
		case 5:
			messages = new String[][] {
					{ "成功守住阵地", "援救部队赶到" } };
			break;
		case 6:
			messages = new String[][] {
					{ "敌人登陆成功", "失去一条生命" } };
		}
	}

	/**
	 * The box width comes
	 * from the first line only, so a longer second line can go past the box.
	 */
	public void draw(Graphics graphics) {
		switch (messageType) {
		case 1:
		case 2:
			// Centres on a 240 px width: a 100 px first line starts at 70, and the box from 65 is
			// 110 wide, 5 px each side.
			int startX = (240 - font.stringWidth(messages[messageIndex][0])) / 2;
			int width = font.stringWidth(messages[messageIndex][0]) + 10;
			int startY = 150;
			// The box ends 25 px below startY + font height, so the second line fits only while
			// the font height is at most 25.
			drawBox(graphics, startX - 5, startY - 5, width, 30 + font.getHeight());
			graphics.setColor(0xFF0000);
			graphics.setFont(font);
			drawLines(graphics, messages[messageIndex], 0, messages[messageIndex].length, 0, startY);
			break;
		case 3:
			int height = font.getHeight() * 3;
			// The width comes from a fixed string, plus 10 px padding each side, rather than from
			// the lines themselves.
			width = font.stringWidth("按7键回旋镖攻击") + 20;
			startX = (240 - width) / 2;
			startY = (320 - font.getHeight() * 3) / 2;
			drawBox(graphics, startX, startY - 2, width, height);
			ImageUtil.drawLines(graphics, messages[messageIndex], 0, messages[messageIndex].length, startY);
			if (startY + messages[messageIndex].length * font.getHeight() < 150) {
				onAction(-6);
			}
			break;
		case 4:
			startX = (240 - font.stringWidth(messages[messageIndex][0])) / 2;
			width = font.stringWidth(messages[messageIndex][0]) + 10;
			startY = 150;
			drawBox(graphics, startX - 5, startY - 5, width, 30 + font.getHeight());
			graphics.setColor(0xFF0000);
			graphics.setFont(font);
			drawLines(graphics, messages[messageIndex], 0, messages[messageIndex].length, 0, startY);
			break;
		case 5:
			startX = (240 - font.stringWidth(messages[messageIndex][0])) / 2;
			width = font.stringWidth(messages[messageIndex][0]) + 10;
			startY = 150;
			drawBox(graphics, startX - 5, startY - 5, width, 30 + font.getHeight());
			graphics.setColor(0xFF0000);
			graphics.setFont(font);
			drawLines(graphics, messages[messageIndex], 0, messages[messageIndex].length, 0, startY);
			break;
		case 6:
			startX = (240 - font.stringWidth(messages[messageIndex][0])) / 2;
			width = font.stringWidth(messages[messageIndex][0]) + 10;
			startY = 150;
			drawBox(graphics, startX - 5, startY - 5, width, 30 + font.getHeight());
			// drawLines sets its own colour and font, so this case needs no setColor or setFont.
			drawLines(graphics, messages[messageIndex], 0, messages[messageIndex].length, 0, startY);
		}
	}

	private void drawBox(Graphics graphics, int x, int y, int width, int height) {
		graphics.setColor(0x222222);
		graphics.fillRoundRect(x, y, width, height, 10, 10);
		graphics.setColor(0xFFFFFF);
		graphics.drawRoundRect(x, y, width, height, 10, 10);
	}

	public void onAction(int keyCode) {
		// Type 2 returns on any key; type 3 starts the game only on key code -6. Other types
		// ignore keys.
		switch (messageType) {
		case 2:
			game.onCommand("保存进度返回");
			break;
		case 3:
			if (keyCode == -6) {
				game.onCommand("开始游戏");
			}
		}

	}

	public void drawLines(Graphics graphics, String[] text, int startIndex, int endIndex, int widthIndex, int startY) {
		// Every line without "T" starts at the X that centres text[widthIndex]; a 120 px reference
		// line puts them all at 60.
		int startX = (240 - font.stringWidth(text[widthIndex])) / 2;
		int lineHeight = font.getHeight();
		graphics.setColor(0xFF0000);
		graphics.setFont(font);
		// Counts drawn lines, so the first line is at startY whatever startIndex is.
		int offset = 0;
		// endIndex is clipped to the array length.
		for (int i = startIndex; i < endIndex && i < text.length; ++i) {
			// lines containing "T" are centered on their own, without their first character
			if (text[i].indexOf("T") != -1) {
				String line = text[i].substring(1, text[i].length());
				graphics.drawString(line, (240 - font.stringWidth(line)) / 2, startY + offset * lineHeight, 0);
			} else {
				graphics.drawString(text[i], startX, startY + offset * lineHeight, 0);
			}

			++offset;
		}

	}
}
