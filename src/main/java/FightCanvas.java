import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The fight, held in midlet.gameCanvas. GameMenuCanvas sets the level's health, enemyDelay and
 * enemySkill, calls initLevel() and start() and shows it; the fight hands back through states 14
 * (level won), 15 (pause), 17 (lost), 18 (last level won) and 211 (instructions).
 */
public final class FightCanvas extends Canvas implements Runnable {

	private static final int STEP = 8;//pixels a fighter moves per step
	private static final int GAP = 20;//the fighters come no closer than this
	private static final int REACH = 30;//a strike lands up to this distance
	private static final int DAMAGE = 15;//health a landed strike takes
	private static final int STRIKE_POINTS = 10;//skill points per landed player strike

	Wushu_N60 midlet;
	byte level = 1;//1..4
	int playerHealth, enemyHealth;
	int enemySkill;//chance in percent that an enemy strike lands
	int enemyDelay;//ticks between two enemy moves
	int skillPoints, timeBonus, levelScore, totalScore;
	int counter;//ticks of this fight
	boolean roundOver;//one side is knocked out
	boolean active;//the fight loop runs while set
	Image background1, background2;//stage backdrop and floor

	private int playerStart, enemyStart;//starting health, the full health bars
	private int playerX, enemyX;
	private int playerStrike, enemyStrike;//ticks a strike is still drawn
	private Thread thread;
	private final Random random = new Random();

	public FightCanvas(Wushu_N60 m) {
		midlet = m;
		setFullScreenMode(true);
	}

	void initLevel() {
		playerStart = playerHealth;
		enemyStart = enemyHealth;
		playerX = getWidth() / 4;
		enemyX = getWidth() * 3 / 4;
		playerStrike = enemyStrike = 0;
		skillPoints = timeBonus = levelScore = 0;
		Wushu_N60.state = 7;
	}

	synchronized void start() {
		active = true;
		if (thread == null) {//a paused fight's thread that still runs goes on with this fight
			thread = new Thread(this);
			thread.start();
		}
	}

	void releaseImages() {
		background1 = null;
		background2 = null;
	}

	public void run() {
		while (true) {
			synchronized (this) {
				if (!active || roundOver) {
					thread = null;
					return;
				}
				if (isShown()) {
					counter++;
					if (playerStrike > 0) {
						playerStrike--;
					}
					if (enemyStrike > 0) {
						enemyStrike--;
					}
					if (counter % enemyDelay == 0) {
						enemyMoves();
					}
					repaint();
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * The enemy steps toward the player, or in reach strikes, landing with a chance of enemySkill
	 * percent.
	 */
	private void enemyMoves() {
		if (enemyX - playerX > REACH) {
			enemyX = Math.max(enemyX - STEP, playerX + GAP);
		} else {
			enemyStrike = 2;
			if (random.nextInt(100) < enemySkill) {
				playerHealth -= DAMAGE;
				if (playerHealth <= 0) {
					roundOver = true;
					levelScore = skillPoints;
					totalScore += levelScore;
					showMenu(17);
				}
			}
		}
	}

	private void playerStrikes() {
		playerStrike = 2;
		if (enemyX - playerX <= REACH) {
			enemyHealth -= DAMAGE;
			skillPoints += STRIKE_POINTS;
			if (enemyHealth <= 0) {
				roundOver = true;
				timeBonus = Math.max(0, 600 - counter);
				levelScore = skillPoints + timeBonus;
				totalScore += levelScore;
				midlet.menuCanvas.maxLevel = Math.max(midlet.menuCanvas.maxLevel, Math.min(level, 3));
				if (level < 4) {
					level++;
					showMenu(14);
				} else {
					showMenu(18);
				}
			}
		}
	}

	private void showMenu(int screen) {
		Wushu_N60.state = screen;
		midlet.display.setCurrent(midlet.menuCanvas);
	}

	protected synchronized void keyPressed(int keyCode) {
		if (roundOver) {
			return;
		}
		switch (keyCode) {
		case -3://left
		case KEY_NUM4:
			playerX = Math.max(playerX - STEP, 0);
			break;
		case -4://right
		case KEY_NUM6:
			playerX = Math.min(playerX + STEP, enemyX - GAP);
			break;
		case -5://fire
		case KEY_NUM5:
			playerStrikes();
			break;
		case -7://right softkey
		case KEY_POUND:
			showMenu(15);//pause
			break;
		case -6://left softkey
		case KEY_STAR:
			midlet.menuCanvas.loadMenuImages();//the fight's start dropped the instructions images
			showMenu(211);//instructions
			break;
		}
		repaint();
	}

	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		if (background1 == null) {
			// The same stage as the level preview (state 2100) shows.
			int stage = midlet.menuCanvas.slotLayout[level - 1][0] + 1;
			try {
				background1 = Image.createImage("/bg/bg" + stage + "_1.png");
				background2 = Image.createImage("/bg/bg" + stage + "_2.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		g.drawImage(background1, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(background2, width / 2, height, Graphics.BOTTOM | Graphics.HCENTER);
		int floor = height - background2.getHeight();
		//fighters, the arm out while striking
		g.setColor(0x2060ff);
		g.fillRect(playerX - 8, floor - 40, 16, 40);
		if (playerStrike > 0) {
			g.fillRect(playerX + 8, floor - 32, REACH - 8, 5);
		}
		g.fillRect(4, 16, 60 * Math.max(playerHealth, 0) / playerStart, 6);
		g.setColor(0xff3020);
		g.fillRect(enemyX - 8, floor - 40, 16, 40);
		if (enemyStrike > 0) {
			g.fillRect(enemyX - REACH, floor - 32, REACH - 8, 5);
		}
		g.fillRect(width - 64, 16, 60 * Math.max(enemyHealth, 0) / enemyStart, 6);
		g.setColor(0xffffff);
		g.drawRect(4, 16, 60, 6);
		g.drawRect(width - 64, 16, 60, 6);
		midlet.fontRenderer.drawString(g, "Level " + level, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
	}
}
