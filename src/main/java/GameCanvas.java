/*
 * Runs the menu-side screens as a state machine keyed on the static Wushu_N60.state. paint draws
 * the screen for the current state. Some states draw little or nothing and act as one-paint
 * transitions: they load images, set fields and hand the display to another canvas. keyPressed
 * maps key codes to state changes and sends confirm keys to handleSelect, which holds most
 * transitions. Images load lazily when null and releaseImages drops them, so a transition nulls
 * any image the next state must reload. Cursor, page and fighter indices persist between paints
 * and are shared by paint and the key handlers.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas {
	/**
	 * Shared hub for screen size, sound flag, player, volume, font renderer, display and the other
	 * screens this class switches between.
	 */
	Wushu_N60 midlet;
	/**
	 * Highest unlocked fighter index. Fighters above it are drawn with a lock, and choosing one
	 * plays level maxLevel + 1.
	 */
	int maxLevel;
	/**
	 * Recomputed on every drawPagedText call and used only inside it.
	 */
	private int pageCount = 0;
	private Image logoImage, introImage, menuButtonImage,
			instruction1Image, instruction2Image,
			soundImage, volume0Image,
			volume1Image, stageImage, chooseBoxImage,
			selectButtonImage, infoBoxImage, maskImage,
			levelImages[], arrowLeftImage,
			arrowRightImage, lockImage;
	/**
	 * levelImage is reused as the header of several screens (select_level, btn_inst, level_N).
	 * Each screen loads it only when it is null, so leaving a screen must null it.
	 */
	Image menuBackground, arrowUpImage, arrowDownImage, levelImage,
			scoreBoxImage;
	/**
	 * pageIndex is 1-based once drawPagedText has clamped it. fighterIndex indexes fighterNames,
	 * fighterDetails and levelImages together.
	 */
	private int pageIndex, instructionIndex, screenWidth,
			menuCursor, optionCursor, fighterIndex;
	/**
	 * lineHeight is the height of the bottom band for soft-key labels, drawn at screenHeight -
	 * lineHeight. nextState is 0 while menu screens show and 2 just before the display passes to
	 * midlet.gameCanvas.
	 */
	int screenHeight, lineHeight = 20, offsetX = 0,
			menuTop = 36, nextState;
	/**
	 * One row per fighter, in the same order as fighterNames. Each entry is drawn 12 px below the
	 * previous one under the name.
	 */
	private String[] fighterDetails[] = {
			{ "Origin: Jamaica", "Height: 6'1\"",
					"Record: 18 kills (24%)", "Style: Fist fighter",
					"Special: Rapid Punches" },
			{ "Origin: US", "Height: 6'4\"",
					"Record: 24 kills (32%)", "Style: Freestyle",
					"Special: Speed" },
			{ "Origin: Unknown", "Height: 6'3\"",
					"Record: 29 kills (44%)", "Style: Wushu",
					"Special: Tornado Kick" },
			{ "Origin: Former USSR", "Height: 6'9\"",
					"Record: 75 kills (88%)",
					"Style: KGB assault", "Special: Slaughterhouse" }

	};
	/**
	 * A byte is enough: it grows by 5 up to 120 and is reset there, staying below 127.
	 */
	private byte progressWidth;
	/**
	 * When true, states 20 and 210 skip the selection screen and go straight back to
	 * midlet.gameCanvas.
	 */
	private boolean hasSavedGame;
	private Random random;
	String slotNames[] = { "A", "B", "C", "D", "E", "F" };
	/**
	 * scores runs parallel to slotNames (6 entries). In each slotLayout row, [0] is the stage
	 * index given to that level and [1] is a taken flag used only while shuffling.
	 */
	int scores[] = new int[slotNames.length], slotLayout[][];
	private String fighterNames[] = { "Switchblade", "Rampage Jackson",
			"Kamal the Turk", "Boris Sloterov" };
	/**
	 * Order matters: handleSelect maps main cursor i to state 20 + i. Labels 0 and 2 are rewritten
	 * at runtime and compared by text.
	 */
	private String mainMenuItems[] = { "Start Game", "Instructions",
			"Sound On", "Top Score", "Global Scorecard",
			"About Nimbleware", "Exit" }, pauseMenuItems[] = {
			"Continue", "New Game", "Main Menu", "Exit" };
	private String pageText[];

	/**
	 * Screen size is copied from the midlet, so it must already be set. A failed load skips the
	 * rest of the block and leaves the later images null.
	 */
	public GameCanvas(Wushu_N60 game) {
		midlet = game;
		screenWidth = midlet.screenWidth;
		screenHeight = midlet.screenHeight;
		random = new Random();
		// Four rows, one per level and fighter.
		slotLayout = new int[4][2];
		try {
			introImage = Image.createImage("/intro.png");

			soundImage = Image.createImage("/sound.png");
			arrowUpImage = Image.createImage("/aru.png");
			arrowDownImage = Image.createImage("/ard.png");
			menuBackground = Image.createImage("/mbg.png");
			logoImage = Image.createImage("/fugulogo.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps logoImage, menuBackground and the up and down arrows, which later screens draw without
	 * reloading. System.gc only asks the VM to collect the dropped images.
	 */
	public final void releaseImages() {
		introImage = menuButtonImage = instruction1Image = instruction2Image = soundImage = volume0Image = volume1Image = selectButtonImage = chooseBoxImage = levelImage = infoBoxImage = null;
		levelImages = null;
		arrowLeftImage = arrowRightImage = lockImage = stageImage = maskImage = scoreBoxImage = null;
		System.gc();
	}

	/**
	 * Calls releaseImages on the game canvas before loading. A failed load prints the trace and
	 * leaves the remaining images of the block null.
	 */
	private void loadMenuImages() {
		midlet.gameCanvas.releaseImages();
		try {
			menuButtonImage = Image.createImage("/mbtn.png");
			instruction1Image = Image.createImage("/inst1.png");
			instruction2Image = Image.createImage("/inst2.png");
			volume0Image = Image.createImage("/vol0.png");
			volume1Image = Image.createImage("/vol1.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each state either draws its screen or performs a transition. The trailing fill runs after
	 * every state except 26, which returns early.
	 */
	public final void paint(Graphics g) {
		g.setColor(0x000000);
		// Clears a fixed 250 x 250 area before any state draws.
		g.fillRect(0, 0, 250, 250);
		System.out.println("state=" + Wushu_N60.state);
		switch (Wushu_N60.state) {
		case 0:
			// splash screen with loading bar
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
			g.drawImage(logoImage, midlet.screenWidth / 2, midlet.screenHeight / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			g.setColor(255, 255, 255);
			g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10, 120, 5);
			g.setColor(255, 0, 0);
			// At 5 px per paint it takes 24 paints to reach 120 (5 * 24). The splash then moves to
			// the sound prompt, state 101.
			progressWidth += 5;
			g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10,
					progressWidth, 5);
			g.setColor(0, 0, 0);
			g.drawRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10, 120, 5);
			if (progressWidth >= 120) {
				progressWidth = 0;
				Wushu_N60.state = 101;
			}
			break;
		case 1:
			// soundOff 0 means music is on. A player failure is swallowed so the screen still
			// draws.
			if (midlet.soundOff == 0) {
				try {
					midlet.player.start();
				} catch (Exception e) {
				}
			}
			g.drawImage(introImage, midlet.screenWidth / 2, 0,
					Graphics.TOP | Graphics.HCENTER);
			midlet.fontRenderer.drawString(g, "Press 5/joystick",
					midlet.screenWidth / 2, screenHeight - lineHeight,
					Graphics.TOP | Graphics.HCENTER);
			break;
		case 11112:
			// Reached from the title screen's select. It draws nothing this paint and the next
			// paint shows the main menu.
			releaseImages();
			loadMenuImages();
			Wushu_N60.state = 2;
			break;
		case 2:
			// If the intro image is still held, this paint only drops it and draws nothing. The
			// menu appears on the following paint.
			if (introImage != null) {
				introImage = null;
				System.gc();
				break;
			}
			if (instructionIndex != 0) {
				instructionIndex = 0;
			}
			if (midlet.soundOff == 0) {
				try {
					midlet.player.start();
				} catch (Exception e) {
				}
			}
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, midlet.screenWidth,
					midlet.screenHeight);
			g.drawImage(menuBackground,
					midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
			// Rows sit 17 px apart from menuTop, with the text 2 px lower. For example, row 2 has
			// its button at 70 and its text at 72. Only the cursor row gets the button image
			// behind it.
			for (int i = 0; i < mainMenuItems.length; i++) {
				if (i != menuCursor) {
					midlet.fontRenderer.drawString(g,
							mainMenuItems[i], screenWidth
									/ 2, menuTop + i * 17
									+ 2, Graphics.TOP | Graphics.HCENTER);
				} else {
					g.drawImage(menuButtonImage,
							midlet.screenWidth / 2, menuTop + i * 17,
							Graphics.TOP | Graphics.HCENTER);
					midlet.fontRenderer.drawString(g,
							mainMenuItems[i], screenWidth
									/ 2, menuTop + i * 17
									+ 2, Graphics.TOP | Graphics.HCENTER);
				}
			}
			// volume bar next to the sound item, clipped to the current level
			if (midlet.soundOff == 0 && menuCursor == 2) {
				g.drawImage(volume0Image,
						midlet.screenWidth / 2 + 30, menuTop + menuCursor
								* 17 + 2, Graphics.TOP | Graphics.LEFT);
				// The clip width 5 * volume reveals only part of the filled bar. Volume 3 shows 15
				// px, and volume 0 gives a zero-width clip that shows nothing.
				g.setClip(midlet.screenWidth / 2 + 30
						+ 9, menuTop + menuCursor * 17 + 1
						+ 2, 5 * midlet.volume, 15);
				g.drawImage(volume1Image, (midlet.screenWidth / 2 + 30) + 9,
						menuTop + menuCursor * 17 + 1 + 2, Graphics.TOP
								| Graphics.LEFT);
				// Restores the full clip so the later draws are not cut.
				g.setClip(0, 0, midlet.screenWidth,
						midlet.screenHeight);
			}
			break;
		case 9:
			g.drawImage(menuBackground, 0, 0,
					Graphics.LEFT | Graphics.TOP);
			// States 9 and 10 wait for key 5, which moves them to 9999 and then to the score
			// tally.
			midlet.fontRenderer.drawString(g, "GAME LOSE", screenWidth / 2,
					screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
			midlet.fontRenderer.drawString(g, "Press 5/joystick",
					midlet.screenWidth / 2, screenHeight - lineHeight,
					Graphics.TOP | Graphics.HCENTER);
			break;
		case 10:
			g.drawImage(menuBackground, 0, 0,
					Graphics.LEFT | Graphics.TOP);
			midlet.fontRenderer.drawString(g, "GAME WIN", screenWidth / 2,
					screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
			midlet.fontRenderer.drawString(g, "Press 5/joystick",
					midlet.screenWidth / 2, screenHeight - lineHeight,
					Graphics.TOP | Graphics.HCENTER);
			break;
		case 13:
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth,
					screenHeight);
			// Seven lines at seven per page make a single page, so drawPagedText draws no arrows.
			pageText = new String[] {
					"Submit your score",
					"to compete with gamers",
					"all round the globe.",
					"(This feature will",
					"depend on carrier",
					"networks and handset",
					"compatibility.)"
			};
			drawPagedText(g, pageText, 15, 7, 16);

			midlet.fontRenderer.drawString(g, "No(#)", screenWidth,
					screenHeight - lineHeight, Graphics.TOP
							| Graphics.RIGHT);
			midlet.fontRenderer.drawString(g, "Yes(*)", 0, screenHeight
					- lineHeight, Graphics.TOP
					| Graphics.LEFT);
			break;
		case 14:
			// Transition state: moves fighterIndex on to the next fighter and, with hasSavedGame
			// false, goes to state 210. That state shows the selection screen, and its select goes
			// straight to 2100.
			drawLoading(g);
			if (midlet.soundOff == 0) {
				try {
					midlet.player.start();
				} catch (Exception e) {
				}
			}
			loadMenuImages();
			Wushu_N60.state = 210;
			nextState = 0;
			fighterIndex++;
			hasSavedGame = false;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		case 15:
			if (midlet.soundOff == 0) {
				try {
					midlet.player.start();
				} catch (Exception e) {
				}
			}
			drawLoading(g);
			loadMenuImages();
			// With label 0 set to "New Game", selecting it goes to state 20 and reshuffles the
			// stages.
			mainMenuItems[0] = "New Game";
			hasSavedGame = true;
			optionCursor = 0;
			// Lands on the pause menu (state 100) with the cursor on Continue. hasSavedGame makes
			// 20 and 210 resume play instead of showing the selection screen.
			Wushu_N60.state = 100;
			nextState = 0;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		case 16:
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth,
					screenHeight);
			// Stores the finished total and the entered name in slot 5 of midlet.menuCanvas's
			// arrays. It then clears name entry and returns to the main menu labelled "Start
			// Game".
			midlet.menuCanvas.scores[5] = midlet.gameCanvas.totalScore;
			midlet.menuCanvas.slotNames[5] = midlet.nameEntry.playerName;
			midlet.nameEntry.reset();
			drawLoading(g);
			loadMenuImages();
			mainMenuItems[0] = "Start Game";
			Wushu_N60.state = 2;
			nextState = 0;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		case 17:
			// States 17, 18 and 19 are one-paint transitions to the lose screen (9), win screen
			// (10) and score-submit prompt (13).
			loadMenuImages();
			drawLoading(g);
			{
				mainMenuItems[0] = "New Game";
				nextState = 0;
				Wushu_N60.state = 9;
				midlet.display.setCurrent(midlet.menuCanvas);
			}
			break;
		case 18:
			drawLoading(g);
			{
				loadMenuImages();
				mainMenuItems[0] = "New Game";
				nextState = 0;
				Wushu_N60.state = 10;
				midlet.display.setCurrent(midlet.menuCanvas);
			}
			break;
		case 19:
			drawLoading(g);
			loadMenuImages();
			mainMenuItems[0] = "New Game";
			nextState = 0;
			Wushu_N60.state = 13;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		case 20:
		case 210:
			// States 20 and 210 share this code. With a saved game the whole block is skipped and
			// play resumes.
			if (!hasSavedGame) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.screenWidth,
						midlet.screenHeight);
				try {
					if (midlet.soundOff == 0) {
						try {
							midlet.player.start();
						} catch (Exception e) {
						}
					}
					// Each image loads only when null, so it is read once and kept until
					// releaseImages.
					if (levelImage == null) {
						levelImage = Image
								.createImage("/choose/select_level.png");
					}
					if (infoBoxImage == null) {
						infoBoxImage = Image.createImage("/choose/info_box.png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				g.drawImage(levelImage, screenWidth / 2, 0,
						Graphics.TOP | Graphics.HCENTER);
				g.drawImage(infoBoxImage, screenWidth, 18, Graphics.TOP
						| Graphics.RIGHT);
				try {
					if (arrowLeftImage == null) {
						arrowLeftImage = Image.createImage("/choose/arr_l.png");
					}
					if (arrowRightImage == null) {
						arrowRightImage = Image.createImage("/choose/arr_r.png");
					}
					if (levelImages == null) {
						levelImages = new Image[4];
						for (int i = 0; i < levelImages.length; i++) {
							levelImages[i] = Image.createImage("/level" + (i + 1)
									+ "/pwk1.png");
						}
					}
					if (lockImage == null) {
						lockImage = Image.createImage("/lock.png");
					}
					if (selectButtonImage == null) {
						selectButtonImage = Image
								.createImage("/choose/btn_select.png");
					}

					if (chooseBoxImage == null) {
						chooseBoxImage = Image.createImage("/choose/choose_box.png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				g.drawImage(chooseBoxImage, screenWidth / 2, 98, Graphics.TOP
						| Graphics.HCENTER);
				// levelImages has four entries, matching fighterNames.
				g.drawImage(levelImages[fighterIndex], screenWidth / 2, 103,
						Graphics.TOP | Graphics.HCENTER);
				// fighters beyond the unlocked level are shown locked
				if (fighterIndex > maxLevel) {
					g.drawImage(lockImage, screenWidth / 2
							- chooseBoxImage.getWidth() / 2 + 10, 108,
							Graphics.TOP | Graphics.HCENTER);
				}
				g.drawImage(selectButtonImage, screenWidth / 2, 98, Graphics.TOP
						| Graphics.HCENTER);
				// Resets the clip before the text is drawn.
				g.setClip(0, 0, screenWidth, screenHeight);
				midlet.fontRenderer.drawString(g, fighterNames[fighterIndex], screenWidth
						- infoBoxImage.getWidth() + 3, 19, Graphics.TOP
						| Graphics.LEFT);
				// The name sits at y 19 and detail i at 19 + (i + 1) * 12, so the five details
				// fall at 31 through 79.
				for (int i = 0; i < fighterDetails[fighterIndex].length; i++) {
					midlet.fontRenderer.drawString(g, fighterDetails[fighterIndex][i], screenWidth
							- infoBoxImage.getWidth() + 3, 19 + (i + 1) * 12,
							Graphics.TOP | Graphics.LEFT);
				}
				// An arrow is drawn only on a side that has another fighter.
				if (fighterIndex != 0) {
					g.drawImage(arrowLeftImage, 20, screenHeight
							- selectButtonImage.getHeight() / 2,
							Graphics.VCENTER | Graphics.LEFT);
				}
				if (fighterIndex != fighterNames.length - 1) {
					g.drawImage(arrowRightImage, screenWidth - 20, screenHeight
							- selectButtonImage.getHeight() / 2,
							Graphics.VCENTER | Graphics.RIGHT);
				}
				break;
			}
			// Reached only with a saved game: the selection screen is skipped and play resumes.
			nextState = 2;
			midlet.display.setCurrent(midlet.gameCanvas);
			break;
		case 21:
		case 211:
			if (midlet.soundOff == 0) {
				try {
					midlet.player.start();
				} catch (Exception e) {
				}
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth,
					screenHeight);
			try {
				if (levelImage == null) {
					// levelImage serves here as the instructions header. It loads only if null, so
					// handleSelect nulls it when leaving this screen.
					levelImage = Image.createImage("/choose/btn_inst.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// instructionIndex is 0 or 1, set by keys 8 and 2. The corner arrow points toward the
			// other page.
			switch (instructionIndex) {
			case 0:
				g.drawImage(instruction1Image,
						midlet.screenWidth / 2, levelImage.getHeight(), Graphics.TOP
								| Graphics.HCENTER);
				g.drawImage(arrowDownImage, midlet.screenWidth,
						screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			case 1:
				g.drawImage(instruction2Image,
						midlet.screenWidth / 2, levelImage.getHeight(), Graphics.TOP
								| Graphics.HCENTER);
				g.drawImage(arrowUpImage, midlet.screenWidth,
						screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			}
			g.drawImage(levelImage, screenWidth / 2, 0,
					Graphics.TOP | Graphics.HCENTER);
			midlet.fontRenderer.drawString(g, "Back(*)", 0, screenHeight
					- lineHeight, Graphics.TOP | Graphics.LEFT);
			break;
		case 23:
			// The score table is drawn only while nextState is 0.
			if (nextState == 0) {
				if (midlet.soundOff == 0) {
					try {
						midlet.player.start();
					} catch (Exception e) {
					}
				}
				g.setColor(0x000000);
				g.fillRect(0, 0, midlet.screenWidth,
						midlet.screenHeight);
				g.drawImage(menuBackground,
						midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
				midlet.fontRenderer.drawString(g,
						mainMenuItems[3], screenWidth / 2,
						menuTop, Graphics.TOP | Graphics.HCENTER);
				// Lists the first five of the six scores (scores.length - 1). Row i sits at
				// menuTop + (i + 1) * 15 + 1, so rank 1 is at 52 with its rule at 51.
				for (int i = 0; i < scores.length - 1; i++) {
					g.setColor(0xFFFFFF);
					midlet.fontRenderer.drawString(g, i + 1 + "", 20,
							menuTop + (i + 1) * 15 + 1, Graphics.TOP
									| Graphics.LEFT);
					midlet.fontRenderer.drawString(g, scores[i] + "",
							screenWidth / 2, menuTop + (i + 1)
									* 15 + 1, Graphics.TOP
									| Graphics.LEFT);
					g.drawLine(8, menuTop + (i + 1) * 15,
							midlet.screenWidth - 8,
							menuTop + (i + 1) * 15);
				}
				midlet.fontRenderer.drawString(g, "Back(*)", 0,
						screenHeight - lineHeight, Graphics.TOP
								| Graphics.LEFT);
			}
			break;
		case 24:
			pageText = new String[] { "Retrieval of",
					"Global Scorecard", "will depend on",
					"carrier networks", "and handset",
					"compatibility" };
			g.setColor(0x000000);
			g.fillRect(0, 0, midlet.screenWidth,
					midlet.screenHeight);
			g.drawImage(menuBackground,
					midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
			drawPagedText(g, pageText, menuTop + 25, 4, 16);
			midlet.fontRenderer.drawString(g,
					"Global Scorecard", midlet.screenWidth / 2,
					menuTop, Graphics.TOP | Graphics.HCENTER);
			midlet.fontRenderer.drawString(g, "(#)Back", midlet.screenWidth,
					screenHeight - lineHeight, Graphics.TOP
							| Graphics.RIGHT);
			midlet.fontRenderer.drawString(g, "Continue(*)", 0,
					screenHeight - lineHeight, Graphics.TOP
							| Graphics.LEFT);
			break;
		case 25:
			if (midlet.soundOff == 0) {
				try {
					midlet.player.start();
				} catch (Exception e) {
				}
			}
			// Eleven lines at six per page make two pages, the second holding five lines.
			pageText = new String[] { "Did you know that", "Fugu is a fatal ",
					"delicacy? Now ", "experience the ",
					"same heart pounding ",
					"but yet deliciously", "prepared menu of ",
					"games@ ", "www.nimbleware.example.",
					"What are you waiting ", "for? Get Hooked!" };
			g.setColor(0x000000);
			g.fillRect(0, 0, midlet.screenWidth,
					midlet.screenHeight);
			g.drawImage(menuBackground,
					midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
			midlet.fontRenderer.drawString(g,
					mainMenuItems[5], screenWidth / 2,
					menuTop, Graphics.TOP | Graphics.HCENTER);
			drawPagedText(g, pageText, menuTop + 20, 6, 14);
			midlet.fontRenderer.drawString(g, "Back(*)", 0,
					screenHeight - lineHeight, Graphics.TOP
							| Graphics.LEFT);
			break;
		case 26:
			// Exit state. destroyApp runs on every paint that reaches it, but the static flag lets
			// the end-screen manager be built only once.
			midlet.destroyApp(false);
			vservMidlet = midlet;
			if (isEndInstanceRunning)
				return;
			isEndInstanceRunning = true;

			// Builds the key/value settings the end-screen manager reads. Then it asks the manager
			// to show its end screen and returns before the trailing fill.
			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("zoneId", "YOUR_ZONE_ID");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("staticAdPosition", 0 + "");
			configHashTable.put("staticAdTemplate", "staticAd_end.txt");
			configHashTable.put("showAds", "true");

			VservManager vservManager = new VservManager(vservMidlet,
					configHashTable);
			vservManager.showAtEnd();
			return;
		case 100:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, midlet.screenWidth,
					midlet.screenHeight);
			g.drawImage(menuBackground,
					midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
			if (midlet.soundOff == 0) {
				try {
					midlet.player.start();
				} catch (Exception e) {
				}
			}
			// Pause rows sit 18 px apart, with the text 3 px below the button image.
			for (int i = 0; i < pauseMenuItems.length; i++) {
				if (i == optionCursor) {
					g.drawImage(menuButtonImage,
							midlet.screenWidth / 2, menuTop + i * 18,
							Graphics.TOP | Graphics.HCENTER);
				}
				midlet.fontRenderer.drawString(g,
						pauseMenuItems[i], screenWidth / 2,
						menuTop + i * 18 + 3, Graphics.TOP
								| Graphics.HCENTER);
			}
			break;
		case 101:
			g.setColor(0xFFFFFF);
			// Fills 320 px high, which is not tied to screenHeight.
			g.fillRect(0, 0, screenWidth, 320);
			g.drawImage(soundImage,
					screenWidth / 2, screenHeight / 2, Graphics.VCENTER
							| Graphics.HCENTER);
			g.setColor(0, 0, 0);
			g.fillRect(0, screenHeight - lineHeight, screenWidth,
					lineHeight);
			midlet.fontRenderer.drawString(g, "Yes(*)", 0, screenHeight
					- lineHeight, Graphics.TOP | Graphics.LEFT);
			midlet.fontRenderer.drawString(g, "No(#)", screenWidth,
					screenHeight - lineHeight, Graphics.TOP
							| Graphics.RIGHT);
			break;
		case 2100:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, midlet.screenWidth,
					midlet.screenHeight);

			try {

				if (levelImage == null) {
					// The header comes from the level number. The stage picture and both
					// backgrounds come from slotLayout: for level 2 with slotLayout[1][0] = 3,
					// this loads /s_4.png, /bg/bg4_1.png and /bg/bg4_2.png.
					levelImage = Image.createImage("/level_"
							+ midlet.gameCanvas.level + ".png");
				}
				if (stageImage == null) {
					stageImage = Image
							.createImage("/s_"
									+ (slotLayout[midlet.gameCanvas.level - 1][0] + 1)
									+ ".png");
				}
				// The backgrounds reload only when background1 is null, so starting a new game or
				// returning to the main menu nulls both.
				if (midlet.gameCanvas.background1 == null) {
					midlet.gameCanvas.background1 = Image.createImage("/bg/bg"
							+ (slotLayout[midlet.gameCanvas.level - 1][0] + 1)
							+ "_1.png");
					midlet.gameCanvas.background2 = Image
							.createImage("/bg/bg"
									+ (slotLayout[midlet.gameCanvas.level - 1][0] + 1)
									+ "_2.png");
				}
				if (maskImage == null) {
					maskImage = Image.createImage("/choose/mask.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			g.drawImage(midlet.gameCanvas.background1,
					midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(maskImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(stageImage, screenWidth / 2, levelImage.getHeight() + 5,
					Graphics.TOP | Graphics.HCENTER);
			g.drawImage(levelImage, screenWidth / 2, 0,
					Graphics.TOP | Graphics.HCENTER);
			break;
		case 7778:
			// Transition into play: it stops the music, frees the menu images, sets the fight
			// parameters for the chosen level and hands the display to midlet.gameCanvas.
			drawLoading(g);
			if (midlet.soundOff == 0) {
				try {
					midlet.player.stop();
				} catch (Exception e) {
				}
			}
			releaseImages();

			// enemyDelay is 3 ticks on levels 1..3 and 2 on level 4. enemySkill rises 5 per level (50, 55,
			// 60, 65). Both sides start at 150 health.
			switch (midlet.gameCanvas.level) {
			case 1:
				midlet.gameCanvas.playerHealth = 150;
				midlet.gameCanvas.enemyHealth = 150;
				midlet.gameCanvas.enemyDelay = 3;
				midlet.gameCanvas.enemySkill = 50;
				midlet.gameCanvas.initLevel();
				break;
			case 2:
				midlet.gameCanvas.playerHealth = 150;
				midlet.gameCanvas.enemyHealth = 150;
				midlet.gameCanvas.enemyDelay = 3;
				midlet.gameCanvas.enemySkill = 55;
				midlet.gameCanvas.initLevel();
				break;
			case 3:
				midlet.gameCanvas.playerHealth = 150;
				midlet.gameCanvas.enemyHealth = 150;
				midlet.gameCanvas.enemyDelay = 3;
				midlet.gameCanvas.enemySkill = 60;
				midlet.gameCanvas.initLevel();
				break;
			case 4:
				midlet.gameCanvas.playerHealth = 150;
				midlet.gameCanvas.enemyHealth = 150;
				midlet.gameCanvas.enemyDelay = 2;
				midlet.gameCanvas.enemySkill = 65;
				midlet.gameCanvas.initLevel();
				break;
			}
			// Runs after initLevel for every level. For a level outside 1 to 4, no parameters are
			// set and initLevel is skipped, but the round still starts.
			midlet.gameCanvas.roundOver = false;
			midlet.gameCanvas.start();
			midlet.gameCanvas.counter = 0;
			nextState = 2;
			midlet.display.setCurrent(midlet.gameCanvas);
			break;
		case 910:
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			// The header and score box load together when levelImage is null. The key handlers
			// null both when leaving the tally.
			if (levelImage == null) {
				try {
					levelImage = Image
							.createImage("/choose/select_level.png");
					scoreBoxImage = Image
							.createImage("/sc_box.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			g.drawImage(levelImage, screenWidth / 2, 10,
					Graphics.TOP | Graphics.HCENTER);
			// Four boxes 22 px apart at y 37, 59, 81 and 103. Labels and values sit 5 px lower, at
			// 42, 64, 86 and 108.
			g.drawImage(scoreBoxImage, 105, 37, Graphics.TOP
					| Graphics.HCENTER);
			g.drawImage(scoreBoxImage, 105, 59, Graphics.TOP
					| Graphics.HCENTER);
			g.drawImage(scoreBoxImage, 105, 81, Graphics.TOP
					| Graphics.HCENTER);
			g.drawImage(scoreBoxImage, 105, 103, Graphics.TOP
					| Graphics.HCENTER);
			midlet.fontRenderer.drawString(g, "SKILL POINTS:", 2, 42,
					Graphics.TOP | Graphics.LEFT);
			midlet.fontRenderer.drawString(g, "TIME BONUS:", 2, 64, Graphics.TOP
					| Graphics.LEFT);
			midlet.fontRenderer.drawString(g, "LEVEL SCORE:", 2, 86, Graphics.TOP
					| Graphics.LEFT);
			midlet.fontRenderer.drawString(g, "TOTAL SCORE:", 2, 108, Graphics.TOP
					| Graphics.LEFT);

			midlet.fontRenderer.drawString(g, midlet.gameCanvas.skillPoints + "", 95, 42,
					Graphics.TOP | Graphics.LEFT);
			midlet.fontRenderer.drawString(g, midlet.gameCanvas.timeBonus + "", 95, 64, Graphics.TOP
					| Graphics.LEFT);
			midlet.fontRenderer.drawString(g, midlet.gameCanvas.levelScore + "", 95, 86, Graphics.TOP
					| Graphics.LEFT);
			midlet.fontRenderer.drawString(g, midlet.gameCanvas.totalScore + "", 95, 108, Graphics.TOP
					| Graphics.LEFT);
			midlet.fontRenderer.drawString(g, "Menu", 0, screenHeight - lineHeight,
					Graphics.TOP | Graphics.LEFT);
			midlet.fontRenderer.drawString(g, "Next", screenWidth, screenHeight
					- lineHeight, Graphics.TOP | Graphics.RIGHT);
			break;
		case 9999:
			// Transition from the win and lose screens to the score tally, state 910.
			drawLoading(g);
			releaseImages();
			loadMenuImages();
			mainMenuItems[0] = "New Game";
			nextState = 0;
			Wushu_N60.state = 910;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		}
		g.setColor(0, 0, 0);
		// Blacks out everything to the right of and below the screenWidth x screenHeight area.
		g.fillRect(0, screenHeight, screenWidth, screenHeight);
		g.fillRect(screenWidth, 0, screenWidth, screenHeight);
	}

	// gives every slot a distinct stage index in random order
	private void shuffleSlots() {
		// Clears every taken flag before shuffling.
		for (int i = 0; i < slotLayout.length; i++) {
			slotLayout[i][1] = 0;
		}
		if (slotLayout[0][1] == 0) {
			// Java's % keeps the dividend's sign, so nextInt() % 4 lies in -3 to 3 and its
			// absolute value in 0 to 3. For example, -2 becomes 2.
			int index = Math.abs(random.nextInt()
					% slotLayout.length);
			slotLayout[index][0] = 0;
			slotLayout[index][1] = 1;
			for (int i = 1; i < slotLayout.length; i++) {
				int slot = Math.abs(random.nextInt() % slotLayout.length);

				// probe for the next free slot, at most slotLayout.length steps
				int k = 0;
				// When stage i is placed, i slots are taken, fewer than 4, so probing finds a free
				// slot within three steps. The result is a permutation of stages 0 to 3. For
				// example, a random pick of 1 when slot 1 is taken moves to slot 2.
				while (slotLayout[slot][1] != 0) {
					if (k < slotLayout.length)
						k++;
					else
						break;

					slot++;
					slot = slot % slotLayout.length;
				}
				slotLayout[slot][0] = i;
				slotLayout[slot][1] = 1;
			}
		}
	}

	/**
	 * Each case groups a standard key with device-specific codes that act the same way: No/back,
	 * Yes/select, fire, left, right, down and up.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {
		case -7:
		case Canvas.KEY_POUND:
		case -22:
		case 22:
			// Answering No to the sound prompt turns music off (soundOff 1) and goes to the
			// title screen.
			if (Wushu_N60.state == 101) {
				mainMenuItems[2] = "Sound Off";
				midlet.soundOff = 1;
				Wushu_N60.state = 1;
			} else if (Wushu_N60.state == 24) {
				Wushu_N60.state = 2;
			} else if (Wushu_N60.state == 13) {
				Wushu_N60.state = 16;
			} else if (Wushu_N60.state == 910) {
				levelImage = null;
				scoreBoxImage = null;
				Wushu_N60.state = 13;
				midlet.display.setCurrent(midlet.menuCanvas);
			}
			break;
		case -21:
		case -6:
		case 21:
		case Canvas.KEY_STAR:
			// These states are kept away from handleSelect. On 13 the star opens name entry, and
			// on 910 it goes to 16.
			if (Wushu_N60.state != 10
					&& Wushu_N60.state != 7
					&& Wushu_N60.state != 13
					&& Wushu_N60.state != 11
					&& Wushu_N60.state != 910) {
				handleSelect();
			} else {
				if (Wushu_N60.state == 13) {
					midlet.display.setCurrent(midlet.nameEntry);
				}
				else if (Wushu_N60.state == 910){
					levelImage = null;
					scoreBoxImage = null;
					Wushu_N60.state = 16;
					midlet.display.setCurrent(midlet.menuCanvas);
				}		
			}
			break;
		case -5:
		case Canvas.KEY_NUM5:
			if (Wushu_N60.state != 10
					&& Wushu_N60.state != 7
					&& Wushu_N60.state != 13
					&& Wushu_N60.state != 11
					&& Wushu_N60.state != 9) {
				handleSelect();
			} else {
				// Both the win and lose screens go to 9999. Once the first test sets the state,
				// the second test no longer matches.
				if (Wushu_N60.state == 10) {
					Wushu_N60.state = 9999;
					midlet.display.setCurrent(midlet.menuCanvas);
				}
				if (Wushu_N60.state == 9) {
					Wushu_N60.state = 9999;
					midlet.display.setCurrent(midlet.menuCanvas);
				}

			}
			break;
		case Canvas.KEY_NUM4:
		case -3:
			if (Wushu_N60.state == 20
					|| Wushu_N60.state == 210) {
				// Together with the check on key 6, this keeps fighterIndex within 0..3.
				if (fighterIndex > 0) {
					fighterIndex--;
				}
			} else if (Wushu_N60.state == 2
					&& menuCursor == 2 && midlet.soundOff == 0) {
				// Volume runs 0 to 5 and maps to setLevel 0 to 100 in steps of 20.
				if (midlet.volume > 0) {
					midlet.volume -= 1;
					midlet.volumeControl.setLevel(midlet.volume * 20);
				}
			}
			break;
		case Canvas.KEY_NUM6:
		case -4:
			if (Wushu_N60.state == 20
					|| Wushu_N60.state == 210) {
				if (fighterIndex < fighterNames.length - 1) {
					fighterIndex++;
				}
			} else if (Wushu_N60.state == 2
					&& menuCursor == 2 && midlet.soundOff == 0) {
				if (midlet.volume < 5) {
					midlet.volume++;
					midlet.volumeControl.setLevel(midlet.volume * 20);
				}
			}
			break;
		case -2:
		case Canvas.KEY_NUM8:
			if (Wushu_N60.state == 2) {
				// Wraps from the last item (6) back to 0.
				menuCursor = menuCursor < mainMenuItems.length - 1 ? menuCursor + 1
						: 0;
			} else if (Wushu_N60.state == 20
					|| Wushu_N60.state == 24
					|| Wushu_N60.state == 25) {
				// pageIndex moves without bounds here. drawPagedText clamps it on the next paint.
				pageIndex += 1;
			} else if (Wushu_N60.state == 21) {
				if (instructionIndex < 1) {
					instructionIndex += 1;
				}

			} else if (Wushu_N60.state == 100) {
				optionCursor = optionCursor < pauseMenuItems.length - 1 ? optionCursor + 1
						: 0;
			}
			break;
		case -1:
		case Canvas.KEY_NUM2:
			if (Wushu_N60.state == 2) {
				// Wraps from 0 to the last item: length - 1 + 0 = 6.
				menuCursor = menuCursor > 0 ? menuCursor - 1
						: mainMenuItems.length - 1 + menuCursor;
			} else if (Wushu_N60.state == 20
					|| Wushu_N60.state == 24
					|| Wushu_N60.state == 25) {
				pageIndex -= 1;
			} else if (Wushu_N60.state == 21) {
				if (instructionIndex > 0) {
					instructionIndex -= 1;
				}
			} else if (Wushu_N60.state == 100) {
				optionCursor = optionCursor > 0 ? optionCursor - 1
						: pauseMenuItems.length - 1 + optionCursor;
			}
			break;
		}
	}

	private void handleSelect() {
		// Back from top score, instructions or about leads to the main menu. levelImage is nulled
		// because the instructions screen used it as a header.
		if (Wushu_N60.state == 23 || Wushu_N60.state == 21
				|| Wushu_N60.state == 25) {
			levelImage = null;
			Wushu_N60.state = 2;
		} else if (Wushu_N60.state == 1) {
			Wushu_N60.state = 11112;
		} else if (Wushu_N60.state == 101) {
			Wushu_N60.state = 1;
		} else if (Wushu_N60.state == 2
				&& menuCursor == 2) {
			// The label text doubles as the sound state. Selecting it flips the label, soundOff
			// and the player together.
			if (mainMenuItems[2].equals("Sound On")) {
				mainMenuItems[2] = "Sound Off";
				midlet.soundOff = 1;
				try {
					midlet.player.stop();
				} catch (Exception e) {
				}
			} else if (mainMenuItems[2].equals("Sound Off")) {
				mainMenuItems[2] = "Sound On";
				midlet.soundOff = 0;
				try {
					midlet.player.start();
				} catch (Exception e) {
				}
			}
		} else if (Wushu_N60.state == 2) {
			midlet.gameCanvas.active = false;
			if (mainMenuItems[0].equals("New Game") && menuCursor == 0) {
				hasSavedGame = false;
				Wushu_N60.state = 20;
				fighterIndex = maxLevel;
				shuffleSlots();
			} else {
				// menu entries map to states 20..26 in order
				Wushu_N60.state = menuCursor
						+ 20;
				if (mainMenuItems[0].equals("Start Game") && menuCursor == 0) {
					hasSavedGame = false;
					shuffleSlots();
					fighterIndex = maxLevel;
				}
				if (mainMenuItems[0].equals("Continue") && menuCursor == 0) {
					if (midlet.soundOff == 0) {
						try {
							midlet.player.stop();
						} catch (Exception e) {
						}
					}
					midlet.gameCanvas.start();
					nextState = 2;
					midlet.display.setCurrent(midlet.gameCanvas);
				}
			}
		} else if (Wushu_N60.state == 100) {
			// Pause options by index: 0 resumes, 1 starts a new game, 2 returns to the main menu
			// and 3 exits.
			switch (optionCursor) {
			case 0:
				if (midlet.soundOff == 0) {
					try {
						midlet.player.stop();
					} catch (Exception e) {
					}
				}
				nextState = 2;
				midlet.display.setCurrent(midlet.gameCanvas);
				break;
			case 1:
				hasSavedGame = false;
				Wushu_N60.state = 20;
				shuffleSlots();
				// Nulling the backgrounds makes state 2100 load the new stage's pictures.
				midlet.gameCanvas.background1 = null;
				midlet.gameCanvas.background2 = null;
				midlet.gameCanvas.releaseImages();
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			case 2:
				Wushu_N60.state = 2;
				midlet.gameCanvas.background1 = null;
				midlet.gameCanvas.background2 = null;
				midlet.gameCanvas.releaseImages();
				midlet.display.setCurrent(midlet.menuCanvas);
				break;

			case 3:
				Wushu_N60.state = 26;
				break;
			}
		} else if (Wushu_N60.state == 20) {
			// Choosing an unlocked fighter starts that fighter's level. Choosing a locked one
			// starts the highest unlocked level instead: maxLevel 1 with fighterIndex 3 gives
			// level 2. fighterIndex stays on the fighter played; state 14 moves it to the next.
			if (fighterIndex < maxLevel) {
				midlet.gameCanvas.level = (byte) (fighterIndex + 1);
			} else {
				midlet.gameCanvas.level = (byte) (maxLevel + 1);
				fighterIndex = maxLevel;
			}
			// Nulled so that 2100 loads the level_N header instead of keeping the selection
			// header.
			levelImage = null;
			Wushu_N60.state = 2100;
		} else if (Wushu_N60.state == 210) {
			levelImage = null;
			Wushu_N60.state = 2100;
		} else if (Wushu_N60.state == 2100) {
			// Selecting on the level intro zeroes totalScore before play starts.
			midlet.gameCanvas.totalScore = 0;
			Wushu_N60.state = 7778;
		} else if (Wushu_N60.state == 24) {
			// Continue on the global scorecard notice moves to state 12 and opens the scorecard
			// screen in mode 1.
			Wushu_N60.state = 12;
			midlet.scorecardScreen.mode = 1;
			midlet.menuCanvas.nextScreen = 1;
			midlet.display.setCurrent(midlet.scorecardScreen);
			this.repaint();
		} else if (Wushu_N60.state == 211) {
			levelImage = null;
			instructionIndex = 0;
			nextState = 2;
			midlet.display.setCurrent(midlet.gameCanvas);
		} else if (Wushu_N60.state == 212) {
			nextState = 2;
			midlet.display.setCurrent(midlet.gameCanvas);
		}
		// Runs after every select, so the next paged screen clamps 0 up to page 1.
		pageIndex = 0;
	}

	/**
	 * Drawn by the transition states just before their image loads.
	 */
	private void drawLoading(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		midlet.fontRenderer.drawString(g, "Loading...", midlet.screenWidth / 2,
				screenHeight - lineHeight, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws one page of lines, pg lines per page, rows rowHeight apart starting at y. pg must be
	 * above zero. The page shown is the field pageIndex, which key presses move freely and
	 * handleSelect resets to 0. It is clamped here, so 0 shows page 1.
	 */
	private void drawPagedText(Graphics g, String lines[], int y, int pg,
			int rowHeight) {
		// Ceiling division: 11 lines at 6 per page gives 11 / 6 + 1 = 2 pages, while 6 lines at 6
		// per page gives 1.
		if (lines.length % pg == 0) {
			pageCount = lines.length / pg;
		} else {
			pageCount = lines.length / pg + 1;
		}
		if (pageIndex < 1) {
			pageIndex = 1;
		}
		if (pageIndex > pageCount) {
			pageIndex = pageCount;
		}
		// Page p covers indexes (p - 1) * pg through p * pg - 1 and draws each line at row j - (p
		// - 1) * pg. On page 2 of 11 lines at 6 per page, j = 6 is row 0.
		for (int j = pageIndex * pg - pg; j < pageIndex * pg; j++) {
			midlet.fontRenderer.drawString(g, lines[j], screenWidth / 2,
					y + (j - pageIndex * pg + pg) * rowHeight, Graphics.TOP
							| Graphics.HCENTER);
			// stop after the last line
			if (j == lines.length - 1) {
				// On a short last page the loop would run past the array. Setting j to 100 ends
				// it, provided the page end stays at or below 101. With 11 lines the loop stops
				// after j = 10.
				j = 100;
			}
		}
		// The first page gets only a down arrow, the last only an up arrow and any middle page
		// both. A single page gets none.
		if (pageIndex == 1 && pageCount != 1) {
			g.drawImage(arrowDownImage,
					midlet.screenWidth / 2, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		} else if (pageIndex == pageCount && pageCount != 1) {
			g.drawImage(arrowUpImage, midlet.screenWidth / 2,
					screenHeight - arrowDownImage.getHeight(),
					Graphics.BOTTOM | Graphics.HCENTER);
		} else if (pageCount > 1) {
			g.drawImage(arrowDownImage, midlet.screenWidth / 2,
					screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawImage(arrowUpImage, midlet.screenWidth / 2,
					screenHeight - arrowDownImage.getHeight(), Graphics.BOTTOM
							| Graphics.HCENTER);
		}
	}

	/**
	 * Used only by the exit state. The static flag persists across paints, so the end screen is
	 * started once.
	 */
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning = false;
}
