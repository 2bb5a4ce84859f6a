/*
 * Drives the game's menu side on one Canvas, keyed on the shared static Wushu_N60.state: paint()
 * draws the screen for the current state, and keyPressed() and handleSelection() change that state
 * and switch the Display between this canvas, gameCanvas, nameEntry and scorecardScreen. Several
 * states are one-shot transitions: paint() loads or frees images, sets up gameCanvas, writes the
 * next state and swaps the Display. loadMenuImages() frees gameCanvas images before loading its
 * own, and the level start state frees this canvas's images before the game runs. The class also
 * keeps the shuffled stage order per level slot, the highest unlocked level, a six-slot score
 * table and the paging state for the multi-line text screens.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu canvas whose behaviour is selected entirely by Wushu_N60.state rather than by separate
 * screen objects.
 */
public final class GameMenuCanvas extends Canvas {

	Wushu_N60 midlet;//application main class
	
	/**
	 * Level boxes with an index above this value draw a lock, and level selection never starts a
	 * level beyond maxLevel + 1.
	 */
	int maxLevel = 0;//index of the highest unlocked level
	
	private int pageCount;//number of text pages
	
	private Image logoImage;//company logo image
    private Image introImage;//introductory screen image
    private Image buttonImage;//menu item button image
    Image menuBackground;//menu background
	private Image instructionImage1;//instructions screen image
	private Image instructionImage2;//2nd instructions screen image
	private Image soundImage;//Sound option screen image
	private Image arrowUpImage;//arrow pointing upwards
	private Image arrowDownImage;//arrow pointing downwards
	private Image volumeOffImage;//image for sound off
	private Image volumeOnImage;//image for sound on
	
	private Image levelThumbImage;//stage image on the level preview screen
	private Image chooseBoxImage;//frame drawn behind each level thumbnail
	private Image selectButtonImage;//highlight of the selected level
	Image selectLevelImage;//Select level title image
	private Image infoBoxImage; //box to house info about fighters
	private Image maskImage;//overlay for the level background image
	Image scoreBoxImage;//box behind each score value
	
	private Image[] levelPreviewImages;//small preview image per level
	private Image lockImage;//lock image denoting whether level is locked or unlocked
	private Image levelPreviewImage;//preview image of a level
	
	/**
	 * Holds a 1-based page number while drawPagedText runs; handleSelection resets it to 0, and
	 * drawPagedText raises any value below 1 back to 1.
	 */
	private int scrollOffset;//current page of the paged text
	private int helpPage;//current instructions page
    
	/**
	 * Grows by 5 per logo frame up to 120, which stays below the byte maximum of 127.
	 */
	private byte loadProgress;//progress bar for the intro image
    
    private boolean isNewGame;//when set, the level selection returns straight to the game
    
    /**
     * Six name slots paired by index with scores; slot 5 takes the newest result before it is
     * sorted into place.
     */
    String[] slotNames = { "A", "B", "C", "D", "E", "F" };
    /**
     * Only slots 0 to 4 are listed on the top score screen.
     */
    int[] scores = new int[6];
	
	//main menu items
	private String[] mainMenuItems = {"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard",  "About Pufferplay","Exit" };
	//pause menu items
	private String[] pauseMenuItems = { "Continue", "New Game", "Main Menu" , "Exit"};
	private String[] messageLines;//temporary string array to hold string text
	
	private int mainMenuSelection;//selected main menu item
	private int pauseMenuSelection;//selected pause menu item
	/**
	 * Set to 2 when the game canvas is shown, 1 when the scorecard screen is shown and 0 when
	 * menus return; the top score screen only draws while it is 0.
	 */
	int nextScreen;//2 while the game canvas is shown, 0 otherwise
	
	private int screenWidth;//screen width
	int screenHeight;//screen height
	int bottomMargin = 20;//distance of the softkey labels from the bottom of the screen
	int menuX = 0, menuTop = 55;//menu x offset and top y position
	
	int[][] slotLayout; //random stage order per level slot
								// [slot][0] - stage number
								// [slot][1] - assigned (1) or free (0)
	
	//fighter details per level
	private String[][] levelDescriptions = { { "Origin: Jamaica", "Height: 6'1\"", "Record: 18 kills (24%)", "Style: Fist fighter", "Special: Rapid Punches" },
											 { "Origin: US", "Height: 6'4\"", "Record: 24 kills (32%)", "Style: Freestyle", "Special: Speed" },
											 { "Origin: Unknown", "Height: 6'3\"", "Record: 29 kills (44%)", "Style: Wushu", "Special: Tornado Kick" },
											 { "Origin: Former USSR", "Height: 6'9\"", "Record: 75 kills (88%)", "Style: KGB assault", "Special: Slaughterhouse" } };
	private String[] fighterNames = {"Switchblade","Rampage Jackson", "Kamal the Turk", "Boris Sloterov" };
    
	private int levelIndex;//current level being shown
	
    private Random random;

    public GameMenuCanvas(Wushu_N60 m) {
        
        midlet = m;
        //screen width and height
        screenWidth = midlet.screenWidth;
        screenHeight = midlet.screenHeight;
        random = new Random();
        // Four slots, one per level; this length also bounds levelIndex and sizes the thumbnail
        // array.
        slotLayout = new int[4][2];
        
        // All six loads share one try block, so a failing file leaves that image and every later
        // one in the block null, with only a stack trace printed.
        try {
			introImage = Image.createImage("/intro.png") ;//introduction screen image
			soundImage = Image.createImage("/sound.png");//sound screen image
			arrowUpImage = Image.createImage("/aru.png");//arrow pointing upwards
			arrowDownImage = Image.createImage("/ard.png");//arrow pointing downwards
			menuBackground=Image.createImage("/mbg.png");//menu background image
			logoImage = Image.createImage("/fugulogo.png");//logo
		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
        
    }

    /**
     * Drops references to the menu and level-screen images so the garbage collector can reclaim
     * them; logoImage, menuBackground and both arrow images are kept because later screens keep
     * drawing them.
     */
    public final void releaseImages(){
		introImage = null;
		buttonImage = null;
		instructionImage1 = null;
		instructionImage2 = null;
		soundImage = null;
		volumeOffImage = null;
		volumeOnImage = null;
		selectButtonImage = null;
		chooseBoxImage = null;
		selectLevelImage = null;
		infoBoxImage = null;
		levelPreviewImages = null;
		lockImage = null;
		levelPreviewImage = null;
		levelThumbImage = null;
		maskImage = null;
		scoreBoxImage = null;
		// Asks the VM to collect right away, so the freed images are reclaimed before the next set
		// is loaded.
		System.gc();
	}
	
	/**
	 * Frees gameCanvas images first so that both image sets are not held at the same time, then
	 * loads the button, instruction and volume images used by the menus.
	 */
	void loadMenuImages(){
		//release game images
		
		midlet.gameCanvas.releaseImages(); 
		
		//create menu images
		try
		{
			buttonImage = Image.createImage("/mbtn.png");//button image
			instructionImage1 = Image.createImage("/inst1.png");//instructions screen image
			instructionImage2 = Image.createImage("/inst2.png");//instructions screen image2
			volumeOffImage = Image.createImage("/vol0.png");//image for sound off
			volumeOnImage = Image.createImage("/vol1.png");//image for sound on
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
 	}
	
	/**
	 * Draws the screen for the current state. Some states only draw, others act as transitions
	 * that load images, configure gameCanvas, write a new state and call display.setCurrent, so
	 * state changes also happen during painting.
	 */
	public final void paint(Graphics g) {

		g.setColor(0x000000);
		// Clears a fixed 250 by 250 area; most states clear or cover the full screen again
		// themselves.
		g.fillRect(0, 0, 250, 250);
		System.out.println("state="+Wushu_N60.state);
		switch (Wushu_N60.state) {
    	
    		// Lose screen; in keyPressed, 5 or fire moves from here to state 9999.
    		case 9://You lose game screen
    			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
    			midlet.fontRenderer.drawString(g, "GAME LOSE", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
    			midlet.fontRenderer.drawString(g, "Press 5/joystick", midlet.screenWidth / 2, screenHeight - bottomMargin, Graphics.HCENTER | Graphics.TOP);
    			break;
    		
    		// Win screen; 5 or fire also moves from here to state 9999.
    		case 10://You win game screen
    			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
    			midlet.fontRenderer.drawString(g, "GAME WIN", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
    			midlet.fontRenderer.drawString(g, "Press 5/joystick", midlet.screenWidth / 2, screenHeight - bottomMargin, Graphics.HCENTER | Graphics.TOP);
    			break;

    		case 0: //logo screen
    			g.setColor(255, 255, 255);
    			g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
        		//loading logo image
    			g.drawImage(logoImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
    			//drawing progress bar
    			g.setColor(0xffffff);
    			// White track 120 pixels wide, centred horizontally and 10 pixels above the bottom
    			// edge.
    			g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10, 120, 5);
    			g.setColor(0xff0000);
    			// Each paint adds 5 pixels to the red bar, so after 24 paints it reaches 120,
    			// fills the track, and the sound question (state 101) follows.
    			loadProgress += 5;
    			g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10, loadProgress, 5);
    			g.setColor(0);
    			g.drawRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10, 120, 5);
    			//checking if progress is completed
    	    	if (loadProgress >= 120) {
    	    			loadProgress = 0;
    	    			Wushu_N60.state = 101;
    		    }
    			break;

    		case 1://Intro screen
    			
    			// Music is started again on screens where sound is enabled; any exception from the
    			// player is ignored so drawing continues.
    			if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
    			//drawing the intro image
    			g.drawImage(introImage, midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
    			midlet.fontRenderer.drawString(g, "Press 5/joystick", midlet.screenWidth / 2, screenHeight - bottomMargin, Graphics.HCENTER | Graphics.TOP);
    			break;
    		
    		case 2://main menu screen
    			
    			//releasing the intro image
    			if (introImage != null) {
    				introImage = null;
    				System.gc();
    				break;
    			}
    			
    			// Resets the help page so the instructions always open on their first page.
    			if (helpPage != 0) {
    				helpPage = 0;//opening on the first instructions page
    			}
    			if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
    			g.setColor(0, 0, 0);
    			g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
    			//drawing menu background
    			g.drawImage(menuBackground, midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
    			// Rows are 18 pixels apart from menuTop, and text sits 2 pixels below the row top;
    			// with menuTop 55, row 3 starts at y 109 and its text at 111. Only the selected
    			// row gets the button image behind its text.
    			for (int i = 0; i < mainMenuItems.length; i++) {
    				if (i != mainMenuSelection) {
    					//unselected menu item
    					midlet.fontRenderer.drawString(g, mainMenuItems[i], screenWidth / 2, menuTop + i * 18 + 2, Graphics.HCENTER | Graphics.TOP);
    				} else {
    					//selected menu item
    					g.drawImage(buttonImage, midlet.screenWidth / 2, menuTop + i * 18, Graphics.HCENTER | Graphics.TOP);
    					midlet.fontRenderer.drawString(g, mainMenuItems[i],screenWidth / 2, menuTop + i * 18 + 2, Graphics.HCENTER | Graphics.TOP);
    				}
    			}
    			//sound on/off
    			if (midlet.soundOff == 0 && mainMenuSelection == 2) {
    				g.drawImage(volumeOffImage, midlet.screenWidth / 2 + 35, menuTop + mainMenuSelection * 18 + 2, Graphics.TOP | Graphics.LEFT);
    				// The clip lets through volume * 5 pixels of the lit bar, starting 9 pixels
    				// into the dark bar; volume 3 shows 15 pixels.
    				g.setClip(midlet.screenWidth / 2 + 35 + 9, menuTop + mainMenuSelection * 18 + 1 + 2, midlet.volume * 5, 15);
    				g.drawImage(volumeOnImage, midlet.screenWidth / 2 + 35 + 9,menuTop + mainMenuSelection * 18 + 1 + 2, Graphics.TOP | Graphics.LEFT);
    				// Restores the full-screen clip so later drawing is not cut off.
    				g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
    			}
    			break;
    		
    		case 20://level selection
    		
    		case 210://level selection 2
    			// When isNewGame is set, this screen draws nothing and hands control straight back
    			// to the game canvas with nextScreen 2.
    			if (!isNewGame) {

    				g.setColor(0,0,0);
    				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
	    	    	try {
						
	    	    		if (midlet.soundOff == 0) {
						try {
							midlet.player.start();
						} catch (Exception e) {
						}
						}

	    	    		// Each image loads only while its field is null, so it is read once and
	    	    		// kept until releaseImages or a key handler clears it.
	    	    		if (levelPreviewImage == null) {
	    	    			levelPreviewImage = Image.createImage("/level" + (levelIndex + 1) + "/pwk0.png");//preview image		
	    	    		}
	    	    		
	    	    		if (selectLevelImage == null) {
	    	            	selectLevelImage = Image.createImage("/choose/select_level.png");
	    	            }
	    	    		
	    	    		if (infoBoxImage == null) {
	    	    			infoBoxImage = Image.createImage("/choose/info_box.png");
	    	    		}
	    	    		
	    			} catch (IOException e) {
						
	    				
						e.printStackTrace();
	    			}
	    	    	g.drawImage(selectLevelImage, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
	    	    	g.drawImage(infoBoxImage, screenWidth, 25, Graphics.RIGHT | Graphics.TOP);
	    	    	g.drawImage(levelPreviewImage, 0, 25, Graphics.LEFT | Graphics.TOP);	//previewed level
	    	    	
	    	    	try {
	    	    		
	    	    		if (levelPreviewImages == null) {
	    	    			// One thumbnail per slot, read from /levelN/pwk1.png, where N is the
	    	    			// slot index plus 1.
	    	    			levelPreviewImages = new Image[slotLayout.length];
	    	    			for (int x = 0; x < levelPreviewImages.length; x++) {
	    	    			levelPreviewImages[x] = Image.createImage("/level" + (x + 1) + "/pwk1.png");//preview image
	    	    			}
	    	    		}
	    	    		
	    	    		if (lockImage == null) {
	    	    			lockImage = Image.createImage("/lock.png");
	    	    		}
	    	    		
	    	    		if (selectButtonImage == null) {
	    	            	selectButtonImage = Image.createImage("/choose/btn_select.png");
	    	            }
	    	    		
	    	    		if (chooseBoxImage == null) {
	    	            	chooseBoxImage = Image.createImage("/choose/choose_box.png");
	    	            }
	    	    		
	    			} catch (IOException e) {
						
	    				
						e.printStackTrace();
	    			}
	    	    	// startIndex is the first of the three visible boxes. It is 0 for index 0,
	    	    	// index - 1 for indexes 1 and 2, and index - 2 for the last index 3, so the
	    	    	// selected box always stays in view; index 2 gives startIndex 1 and shows
	    	    	// boxes 1 to 3.
	    	    	int startIndex = 0;
	    	    	//only three level boxes are visible at a time
	    	    	g.setClip(0, 115, selectButtonImage.getWidth() * 3, selectButtonImage.getHeight());
	    	    	if (levelIndex <= 2 && levelIndex >= 1) {
	    	    		startIndex = levelIndex - 1;
	    	    	} else if (levelIndex == slotLayout.length - 1) {
	    	    		startIndex = levelIndex - 2;
	    	    	}
	    	    	
	    	    	// Boxes are spaced one button width minus 5 pixels apart. With a 60-pixel
	    	    	// button and startIndex 1, box 3 starts at x 110, and box 0 gets a negative x,
	    	    	// which puts it outside the clip.
	    	    	for (int x = 0; x < slotLayout.length; x++) {//scroll levels
	    	    		//box
	    	    		g.drawImage(chooseBoxImage, (x - startIndex) * (selectButtonImage.getWidth() - 5), 115, Graphics.LEFT | Graphics.TOP);
	    	    		//level image
	    	    		g.drawImage(levelPreviewImages[x], (x - startIndex) * (selectButtonImage.getWidth() - 5) + 5, 120, Graphics.LEFT | Graphics.TOP);
	    	    		//lock
	    	    		if (x > maxLevel ) {
	    	    			// The lock is offset 10 pixels into the box and 5 pixels below the
	    	    			// thumbnail's top.
	    	    			g.drawImage(lockImage, (x - startIndex) * (selectButtonImage.getWidth() - 5) + 10, 125, Graphics.LEFT | Graphics.TOP);
	    	    		}
	    	    	}
	    	    	//selected level highlight
	    	    	g.drawImage(selectButtonImage, (levelIndex - startIndex) * (selectButtonImage.getWidth() - 5), 115, Graphics.LEFT | Graphics.TOP);
	    	    	g.setClip(0, 0, screenWidth, screenHeight);
	    	    	
	    	    	//Level info
	    	    	//fighter name
	    	    	midlet.fontRenderer.drawString(g, fighterNames[levelIndex], screenWidth - infoBoxImage.getWidth() + 3, 25, Graphics.LEFT | Graphics.TOP);
	    	    	for (int y = 0; y < levelDescriptions[levelIndex].length; y++) {
	    	    		midlet.fontRenderer.drawString(g, levelDescriptions[levelIndex][y], screenWidth - infoBoxImage.getWidth() + 3, 25 + (y + 1) * 12, Graphics.LEFT | Graphics.TOP);
	    	    	}
    			break;
    			}
    			else {
    				nextScreen = 2;
                    midlet.display.setCurrent(midlet.gameCanvas);
                    break;//back to the game canvas
    			}
    			
    		case 21://instructions screen
    		
    		case 211://2nd instructions screen
    			
    			if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
    			g.setColor(0x000000);
    			g.fillRect(0, 0, screenWidth, screenHeight);
    			switch (helpPage) {
    			case 0:
    				g.drawImage(instructionImage1, midlet.screenWidth / 2, 0,Graphics.TOP | Graphics.HCENTER);
    				g.drawImage(arrowDownImage, midlet.screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
    				break;
    				
    			case 1:
    				g.drawImage(instructionImage2, midlet.screenWidth / 2, 0,Graphics.TOP | Graphics.HCENTER);
    				g.drawImage(arrowUpImage, midlet.screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
    				break;
    					
    			}
    			midlet.fontRenderer.drawString(g, "Back(*)", 0, screenHeight - bottomMargin, Graphics.LEFT | Graphics.TOP);
    			break;
    		
    		case 23://top score
    			
    			// The screen draws only while nextScreen is 0.
    			if (nextScreen == 0) {
    				if (midlet.soundOff == 0) {
                        try {
                            midlet.player.start();
                        } catch (Exception e) {
                        }
                    }
    				
    				g.setColor(0);
    				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
    				//drawing menu background
    				g.drawImage(menuBackground, midlet.screenWidth / 2, 0,Graphics.TOP | Graphics.HCENTER);
    				//title
    				midlet.fontRenderer.drawString(g, mainMenuItems[3], screenWidth / 2, menuTop, Graphics.HCENTER | Graphics.TOP);
    				// Five ranks at 23-pixel spacing below the title, each with a rule drawn 3
    				// pixels above its text.
    				for (int i = 0; i < scores.length - 1; i++) {
    					g.setColor(0xffffff);
    					//rank
    					midlet.fontRenderer.drawString(g, (i + 1) + "", 20, menuTop + (i + 1) * 23 + 3, Graphics.LEFT | Graphics.TOP);
    					//score
    					midlet.fontRenderer.drawString(g, scores[i] + "", screenWidth / 2, menuTop + (i + 1) * 23 + 3, Graphics.LEFT | Graphics.TOP);
    					//line drawing
    					g.drawLine(10, menuTop + (i + 1) * 23, midlet.screenWidth - 10, menuTop + (i + 1) * 23);
    				}
    				midlet.fontRenderer.drawString(g, "Back(*)", 0, screenHeight - bottomMargin, Graphics.LEFT | Graphics.TOP);
    			}
    			break;
    		case 24:
    			// Six lines at ten per page make a single page, so drawPagedText draws no arrows.
    			messageLines = new String[6];
    			messageLines[0] = "Retrieval of";
    			messageLines[1] = "Global Scorecard";
    			messageLines[2] = "will depend on";
    			messageLines[3] = "carrier networks";
    			messageLines[4] = "and handset";
    			messageLines[5] = "compatibility";
    			g.setColor(0);
    			g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
    			//menu background
    			g.drawImage(menuBackground, midlet.screenWidth / 2, 0,Graphics.TOP | Graphics.HCENTER);
    			//messages
    			drawPagedText(g, messageLines, menuTop + 25, 10, 16);
    			midlet.fontRenderer.drawString(g, "Global Scorecard", midlet.screenWidth / 2, menuTop,Graphics.TOP | Graphics.HCENTER);
    			midlet.fontRenderer.drawString(g, "(#)Back", midlet.screenWidth, screenHeight - bottomMargin,Graphics.TOP | Graphics.RIGHT);
    			// Star continues to the scorecard screen through handleSelection, and pound
    			// returns to the main menu through keyPressed.
    			midlet.fontRenderer.drawString(g, "Continue(*)", 0, screenHeight - bottomMargin,Graphics.TOP | Graphics.LEFT);
    			break;
    			
    		case 25://about screen
    			if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
    			
    			// Eleven lines at eight per page make two pages; up and down keys change
    			// scrollOffset in this state.
    			messageLines = new String[11];
    			messageLines[0] = "Did you know that";
    			messageLines[1] = "Fugu is a fatal ";
    			messageLines[2] = "delicacy? Now ";
    			messageLines[3] = "experience the ";
    			messageLines[4] = "same heart pounding ";
    			messageLines[5] = "but yet deliciously";
    			messageLines[6] = "prepared menu of ";
    			messageLines[7] = "games@ ";
    			messageLines[8] = "www.pufferplay.example.";
    			messageLines[9] = "What are you waiting ";
    			messageLines[10] = "for? Get Hooked!";
    			g.setColor(0x000000);
    			g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
    			//menu background
    			g.drawImage(menuBackground, midlet.screenWidth / 2, 0,Graphics.TOP | Graphics.HCENTER);
    			//submenu item
    			midlet.fontRenderer.drawString(g, mainMenuItems[5], screenWidth / 2, menuTop, Graphics.HCENTER | Graphics.TOP);
    			//message text
    			drawPagedText(g, messageLines, menuTop + 20, 8, 14);
    			//back option
    			midlet.fontRenderer.drawString(g, "Back(*)", 0, screenHeight - bottomMargin, Graphics.LEFT | Graphics.TOP);
    			break;
    		
    		// Reached from main menu item 6 (state 20 + 6) or from pause item 3; the next paint
    		// closes the application.
    		case 26://exit
    			midlet.destroyApp(false);
    			midlet.notifyDestroyed();//destroy application
    			break;

    		// Pause menu rows use the same 18-pixel spacing as the main menu, but text sits 3
    		// pixels below the row top.
    		case 100://pause menu
    			g.setColor(0);
    			g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
    			//menu background
    			g.drawImage(menuBackground, midlet.screenWidth / 2, 0,Graphics.TOP | Graphics.HCENTER);
    			if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
    			//drawing items
    			for (int i = 0; i < pauseMenuItems.length; i++) {
    				if (i == pauseMenuSelection) {
    					g.drawImage(buttonImage, midlet.screenWidth / 2, menuTop + i * 18,Graphics.HCENTER | Graphics.TOP);//selected item
    				}
    				midlet.fontRenderer.drawString(g, pauseMenuItems[i], screenWidth / 2, menuTop + i * 18 + 3,Graphics.HCENTER | Graphics.TOP);
    			}
    			break;
    			
    		// Star or 5 goes to the intro with sound left on; pound sets soundOff and relabels the
    		// menu item before going to the intro.
    		case 101://yes/no sound screen
    			g.setColor(0xffffff);
    			// Fills a fixed height of 320 pixels in white behind the sound image.
    			g.fillRect(0, 0, screenWidth, 320);
    			g.drawImage(soundImage, screenWidth / 2, screenHeight / 2,Graphics.VCENTER | Graphics.HCENTER);
    			g.setColor(0);
    			g.fillRect(0, screenHeight - bottomMargin, screenWidth,bottomMargin);
    			midlet.fontRenderer.drawString(g,"Yes(*)", 0, screenHeight - bottomMargin,Graphics.TOP | Graphics.LEFT);
    			midlet.fontRenderer.drawString(g,"No(#)", screenWidth, screenHeight - bottomMargin,Graphics.TOP | Graphics.RIGHT);
    			break;
        		
    		// Level score summary. Both images load under the single selectLevelImage check, and
    		// both key handlers that leave this state clear both fields, so they are reloaded
    		// together.
    		case 910:
    			if (selectLevelImage == null) {
	    			try {
						selectLevelImage = Image.createImage("/choose/select_level.png");
						scoreBoxImage = Image.createImage("/sc_box.png");
					} catch (IOException e) {
						
						e.printStackTrace();
					}
    			}
    			
    			//background
    			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
    			g.drawImage(selectLevelImage, screenWidth / 2, menuTop, Graphics.HCENTER | Graphics.TOP);
    			//labels
    			midlet.fontRenderer.drawString(g, "SKILL POINTS:", 10, menuTop + 24 + 10, Graphics.TOP | Graphics.LEFT);
    			midlet.fontRenderer.drawString(g, "TIME BONUS:", 10, menuTop + 48 + 10, Graphics.TOP | Graphics.LEFT);
    			midlet.fontRenderer.drawString(g, "LEVEL SCORE:", 10, menuTop + 72 + 10, Graphics.TOP | Graphics.LEFT);
    			midlet.fontRenderer.drawString(g, "TOTAL SCORE:", 10, menuTop + 96 + 10, Graphics.TOP | Graphics.LEFT);
    			
    			g.drawImage(scoreBoxImage, 130, menuTop + 24 + 5, Graphics.HCENTER | Graphics.TOP);
    			g.drawImage(scoreBoxImage, 130, menuTop + 48 + 5, Graphics.HCENTER | Graphics.TOP);
    			g.drawImage(scoreBoxImage, 130, menuTop + 72 + 5, Graphics.HCENTER | Graphics.TOP);
    			g.drawImage(scoreBoxImage, 130, menuTop + 96 + 5, Graphics.HCENTER | Graphics.TOP);
    			
    			//update score
    			midlet.fontRenderer.drawString(g, midlet.gameCanvas.skillPoints + "", 130, menuTop + 24 + 10, Graphics.TOP | Graphics.LEFT);
    			midlet.fontRenderer.drawString(g, midlet.gameCanvas.timeBonus + "", 130, menuTop + 48 + 10, Graphics.TOP | Graphics.LEFT);
    			midlet.fontRenderer.drawString(g, midlet.gameCanvas.levelScore + "", 130, menuTop + 72 + 10, Graphics.TOP | Graphics.LEFT);
    			midlet.fontRenderer.drawString(g, midlet.gameCanvas.totalScore + "", 130, menuTop + 96 + 10, Graphics.TOP | Graphics.LEFT);
    			
    			//softkeys
    			midlet.fontRenderer.drawString(g, "Menu", 0, screenHeight - bottomMargin, Graphics.TOP | Graphics.LEFT);
    			midlet.fontRenderer.drawString(g, "Next", screenWidth, screenHeight - bottomMargin, Graphics.TOP | Graphics.RIGHT);
    			break;
    		
    		// Level preview. Here selectLevelImage holds /level_<level>.png rather than the
    		// selection title; handleSelection clears the field before entering this state so the
    		// correct file is loaded.
    		case 2100://level preview
    			g.setColor(0,0,0);
    			g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
    			
    			try {
    				if (selectLevelImage == null) {
    					selectLevelImage = Image.createImage("/level_" + midlet.gameCanvas.level + ".png");
    				}
    				
    				if (levelThumbImage == null) {
    					// Level L shows the stage stored in slot L - 1. For example, level 2 with
    					// slotLayout[1][0] == 3 loads "/s_4.png".
    					levelThumbImage = Image.createImage("/s_" + (slotLayout[midlet.gameCanvas.level - 1][0] + 1) + ".png");
    		    	}
					// The game backgrounds load into gameCanvas only while background1 is null;
					// the pause menu's New Game and Main Menu entries clear both fields so a
					// reshuffled stage gets fresh backgrounds.
					if (midlet.gameCanvas.background1 == null) {
						midlet.gameCanvas.background1 = Image.createImage("/bg/bg" + (slotLayout[midlet.gameCanvas.level - 1][0] + 1) + "_1.png");
		    			midlet.gameCanvas.background2 = Image.createImage("/bg/bg" + (slotLayout[midlet.gameCanvas.level - 1][0] + 1) + "_2.png");
					}
					if (maskImage == null) {
						maskImage = Image.createImage("/choose/mask.png");
					}
				} catch (IOException e) {
					
					e.printStackTrace();
				}
    			
    			// Draw order is background, mask, stage thumbnail 5 pixels below the title height,
    			// then the title on top.
    			g.drawImage(midlet.gameCanvas.background1, midlet.screenWidth / 2, 0,Graphics.TOP | Graphics.HCENTER);
    			g.drawImage(maskImage, 0, 0,Graphics.LEFT | Graphics.TOP);
    			//drawing the level preview
    			g.drawImage(levelThumbImage, screenWidth / 2, selectLevelImage.getHeight() + 5,Graphics.HCENTER | Graphics.TOP);
    			g.drawImage(selectLevelImage, screenWidth / 2, 0,Graphics.HCENTER | Graphics.TOP);
    			break;
    		
    		// Reached when 5 or fire is pressed on the intro. It swaps the intro images for the
    		// menu set, then shows the main menu.
    		case 11112://leave the intro for the main menu
    			releaseImages();
    			loadMenuImages();
    			Wushu_N60.state = 2;
    			break;
    		
    		case 13://submit your score?
    			g.setColor(0,0,0);
    			g.fillRect(0, 0, screenWidth, screenHeight);
    			messageLines = new String[7];
    			messageLines[0] = "Submit your score";
    			messageLines[1] = "to compete with gamers";
    			messageLines[2] = "all round the globe.";
    			messageLines[3] = "(This feature will";
    			messageLines[4] = "depend on carrier";
    			messageLines[5] = "networks and handset";
    			messageLines[6] = "compatibility.)";
    			// Seven lines at seven per page fit on a single page. Star opens nameEntry; pound
    			// skips to state 16 to record the score.
    			drawPagedText(g, messageLines, menuTop, 7, 16);
    			midlet.fontRenderer.drawString(g, "No(#)", screenWidth, screenHeight - bottomMargin, Graphics.TOP | Graphics.RIGHT);
    			midlet.fontRenderer.drawString(g, "Yes(*)", 0, screenHeight - bottomMargin, Graphics.TOP | Graphics.LEFT);
    			break;
    		
    		// Moves on to the next level's selection screen (state 210): levelIndex advances by
    		// one, and isNewGame is cleared so that screen is drawn instead of returning to the
    		// game.
    		case 14:
    			showLoading(g);
    			if (midlet.soundOff == 0) {
    				try {
						midlet.player.start();
					} catch (Exception e) {
					}
    			}
    			loadMenuImages();
    			Wushu_N60.state = 210;
    			nextScreen = 0;
    			levelIndex++;
    			isNewGame = false;
    			midlet.display.setCurrent(midlet.menuCanvas);
    			break;
    		
    		case 15:
    			if (midlet.soundOff == 0) {
    				try {
						midlet.player.start();
					} catch (Exception e) {
					}
    			}
    			showLoading(g);
    			loadMenuImages();
    			// Renaming the first main menu item makes choosing it go to level selection and
    			// reshuffle the stage order.
    			mainMenuItems[0] = "New Game";
    			// isNewGame stays set until "New Game" is picked from the main or pause menu, a level
    			// is won (state 14), or "Start Game" is picked after the game has ended. Until then
    			// level selection returns straight to the game.
    			isNewGame = true;
    			// The pause menu opens with its first item, Continue, selected.
    			pauseMenuSelection = 0;
    			Wushu_N60.state = 100;
    			nextScreen = 0;
    			midlet.display.setCurrent(midlet.menuCanvas);
    			break;
    		
    		case 16:
    			g.setColor(0,0,0);
    			g.fillRect(0, 0, screenWidth, screenHeight);
    			// Slot 5 receives the newest score and name, which then move up past each lower score,
    			// so the top score screen's slots 0 to 4 hold the best five. playerName must be read
    			// before nameEntry.reset().
    			scores[5] = midlet.gameCanvas.totalScore;
				slotNames[5] = midlet.nameEntry.playerName;
				// Worked case: with 900, 700, 500, 300, 100 stored and 600 arriving, 600 moves
				// past 100, 300 and 500, then stops below 700, giving 900, 700, 600, 500, 300 with
				// 100 left in slot 5. Equal scores do not swap, so the older entry keeps the
				// higher rank.
				for (int i = 5; i > 0 && scores[i] > scores[i - 1]; i--) {
					int score = scores[i]; scores[i] = scores[i - 1]; scores[i - 1] = score;
					String name = slotNames[i]; slotNames[i] = slotNames[i - 1]; slotNames[i - 1] = name;
				}
    			midlet.nameEntry.reset();
    			showLoading(g);
    			loadMenuImages();
    			// With the label back to Start Game, the main menu's first item no longer takes
    			// the New Game branch.
    			mainMenuItems[0] = "Start Game";
    			Wushu_N60.state = 2;
    			nextScreen = 0;
    			midlet.display.setCurrent(midlet.menuCanvas);
    			break;
    		
    		// Transitions 17, 18 and 19 all load the menu images and relabel the first item, then
    		// go to the lose screen, the win screen and the submit prompt respectively.
    		case 17:
    			loadMenuImages();
    			showLoading(g);
				
				mainMenuItems[0] = "New Game";
				nextScreen = 0;
				Wushu_N60.state = 9;
				midlet.display.setCurrent(midlet.menuCanvas);
    			break;
    		
    		case 18:
    			showLoading(g);
    			loadMenuImages();
    			mainMenuItems[0] = "New Game";
				nextScreen = 0;
				Wushu_N60.state = 10;
				midlet.display.setCurrent(midlet.menuCanvas);
    			break;
    		
    		case 19:
    			showLoading(g);
    			loadMenuImages();
    			mainMenuItems[0] = "New Game";
    			nextScreen = 0;
    			Wushu_N60.state = 13;
    			midlet.display.setCurrent(midlet.menuCanvas);
    			break;

    		// Level start: music stops and menu images are freed before gameCanvas sets up the
    		// fight.
    		case 7778:
    			showLoading(g);
    			if (midlet.soundOff == 0) {
    				try {
						midlet.player.stop();
					} catch (Exception e) {
					}
    			}
    			releaseImages();
    			//level settings
    			switch (midlet.gameCanvas.level) {
    			case 1:
    				midlet.gameCanvas.playerHealth = 195;
    				midlet.gameCanvas.enemyHealth = 195;
    				midlet.gameCanvas.enemyDelay = 3;
    				midlet.gameCanvas.enemySkill = 50;
    				midlet.gameCanvas.initLevel();
    				break;
    			case 2:
    				midlet.gameCanvas.playerHealth = 195;
    				midlet.gameCanvas.enemyHealth = 195;
    				midlet.gameCanvas.enemyDelay = 3;
    				midlet.gameCanvas.enemySkill = 55;
    				midlet.gameCanvas.initLevel();
    				break;
    			case 3:
    				midlet.gameCanvas.playerHealth = 195;
    				midlet.gameCanvas.enemyHealth = 195;
    				midlet.gameCanvas.enemyDelay = 3;
    				midlet.gameCanvas.enemySkill = 60;
    				midlet.gameCanvas.initLevel();
    				break;
    			case 4:
    				midlet.gameCanvas.playerHealth = 195;
    				midlet.gameCanvas.enemyHealth = 195;
    				midlet.gameCanvas.enemyDelay = 2;
    				midlet.gameCanvas.enemySkill = 55;
    				midlet.gameCanvas.initLevel();
    				break;

    			}
    			// Clears the round flag and resets the counter around start(), then hands the
    			// display to the game with nextScreen set to 2.
    			midlet.gameCanvas.roundOver = false;
    			midlet.gameCanvas.start();
    			midlet.gameCanvas.counter = 0;
    			nextScreen = 2;
    			midlet.display.setCurrent(midlet.gameCanvas);
    			break;
    			
    		// Reached from the win and lose screens: frees the level images, loads the menu set
    		// and opens the score summary (state 910).
    		case 9999:
    			showLoading(g);
    			releaseImages();
    			loadMenuImages();
    			mainMenuItems[0] = "New Game";
    			nextScreen = 0;
    			Wushu_N60.state = 910;
    			midlet.display.setCurrent(midlet.menuCanvas);
    			break;
    				
    	}
    	// Black fills over the strips beginning at screenHeight and at screenWidth cover anything
    	// drawn below or to the right of the configured screen size.
    	g.setColor(0x000000);
    	//two softkey rectangles to erase any texts drawn below/beside the softkey names
    	g.fillRect(0, screenHeight, screenWidth, screenHeight);
    	g.fillRect(screenWidth, 0, screenWidth, screenHeight);
	}

    /**
     * randomly assigns a stage number to each level slot
     */
    private void shuffleLevels(){
    	
    	//reset
    	for (int x = 0; x < slotLayout.length; x++) {
    		// Marking every slot free first means the check below always passes, so each call
    		// builds a fresh order.
    		slotLayout[x][1] = 0; //free
    	}
    	
    	if (slotLayout[0][1] == 0) {
    		// The remainder of nextInt lies between -3 and 3, so its absolute value is a valid
    		// slot index from 0 to 3.
    		int x = Math.abs(random.nextInt() % slotLayout.length);
    		//stage 0 goes to a random slot
    		slotLayout[x][0] = 0;
    		slotLayout[x][1] = 1;//assigned
    		int y = 0;
    		for (int z = 1; z < slotLayout.length; z++) { //the rest of the stages
    			y = Math.abs(random.nextInt() % slotLayout.length);//get random value
    			
    			//move on to the next free slot
    			int c = 0;
    			// Walks forward from the random slot, wrapping around, to the first free slot; c
    			// caps the walk at four steps. Because four stages fill four slots, a free slot
    			// exists at every step. Example: stage 0 is in slot 2 and y is 2 for stage 1, so
    			// slot 2 is taken and stage 1 lands in slot 3.
    			for (; slotLayout[y][1] != 0 && c < slotLayout.length; y = (y + 1) % slotLayout.length, c++);
    					
    			slotLayout[y][0] = z;
    			slotLayout[y][1] = 1;
    		}
    	}
    }
    
    /**
     * Translates key codes into actions for the current state; negative codes are the device's
     * soft and navigation keys, as the case comments name them, and each group also accepts a
     * keypad digit or symbol.
     */
    public final void keyPressed(int keyCode) {

        switch (keyCode) {
        
        	case -5://fire key
        	case Canvas.KEY_NUM5:
    			// Fire is ignored in states 7, 11 and 13; on the win and lose screens it goes to
    			// the score summary rather than to handleSelection.
    			if (Wushu_N60.state != 10 && Wushu_N60.state != 7 && Wushu_N60.state != 13 && Wushu_N60.state != 11 && Wushu_N60.state != 9) {
        			handleSelection();
        		} else {
        			if (Wushu_N60.state == 10) {
        				Wushu_N60.state = 9999;
        				midlet.display.setCurrent(midlet.menuCanvas);
        			} else if (Wushu_N60.state == 9) {
        				Wushu_N60.state = 9999;
        				midlet.display.setCurrent(midlet.menuCanvas);
        			}
        		}
        		break;

        	case -21://left softkey
        	case -6:
        	case 21:
        	case Canvas.KEY_STAR:
        		// In the submit prompt, star opens name entry. In the score summary, it drops that
        		// screen's images and records the score through state 16.
        		if (Wushu_N60.state != 10 && Wushu_N60.state != 7 && Wushu_N60.state != 13 && Wushu_N60.state != 11 && Wushu_N60.state != 910) {
        			handleSelection();
        		} else {
        			if (Wushu_N60.state == 13) {
        				midlet.display.setCurrent(midlet.nameEntry);
        			} else if (Wushu_N60.state == 910) {
        				selectLevelImage = null;
        				scoreBoxImage = null;
        				Wushu_N60.state = 16;
        				midlet.display.setCurrent(midlet.menuCanvas);
        			}
        		}
        		break;

        	case -22://right softkey
        	case -7:
        	case 22:
        	case Canvas.KEY_POUND:
        		// Pound answers No on the sound question, backs out of the scorecard notice, skips
        		// score submission, or leaves the score summary for the submit prompt.
        		if (Wushu_N60.state == 101) {
        			mainMenuItems[2] = "Sound Off";
        			midlet.soundOff = 1;
        			Wushu_N60.state = 1;
        		} else if (Wushu_N60.state == 24) {
        			Wushu_N60.state = 2;
        		} else if (Wushu_N60.state == 13) {
        			Wushu_N60.state = 16;
        		} else if (Wushu_N60.state == 910) {
        			selectLevelImage = null;
        			scoreBoxImage = null;
        			Wushu_N60.state = 13;
        			midlet.display.setCurrent(midlet.menuCanvas);
        		}
        		break;

        	case -4://right key
        	case Canvas.KEY_NUM6:
        		if (Wushu_N60.state == 20 || Wushu_N60.state == 210) {
        			// levelIndex stays within 0..3, matching the four entries of fighterNames,
        			// levelDescriptions and slotLayout.
        			if (levelIndex + 1 < slotLayout.length) {
	        			levelIndex++;
	        			levelPreviewImage = null;
	        			try {
	        				levelPreviewImage = Image.createImage("/level" + (levelIndex + 1) + "/pwk0.png");//preview image
	        			} catch (IOException e) {
	        				
	        				e.printStackTrace();
	        			}
        			}
        		} else if (Wushu_N60.state == 2) {
        			// Volume steps stay between 0 and 5, and setLevel receives volume * 20, which
        			// gives 0 to 100.
        			if (mainMenuSelection == 2 && midlet.soundOff == 0) {
        				if (midlet.volume < 5) {
	        				midlet.volume++;
	        				midlet.volumeControl.setLevel(midlet.volume * 20);
        				}
        			}
        		}
        		break;
        	case -3://left key
        	case Canvas.KEY_NUM4:
        		if (Wushu_N60.state == 20 || Wushu_N60.state == 210) {
        			if (levelIndex > 0) {
	        			levelIndex--;
	        			levelPreviewImage = null;
	        			try {
	        				levelPreviewImage = Image.createImage("/level" + (levelIndex + 1) + "/pwk0.png");//preview image
	        			} catch (IOException e) {
	        				
	        				e.printStackTrace();
	        			}
        			}
        		} else if (Wushu_N60.state == 2) {
        			if (mainMenuSelection == 2 && midlet.soundOff == 0) {
        				if (midlet.volume > 0) {
	        				midlet.volume--;
	        				midlet.volumeControl.setLevel(midlet.volume * 20);
        				}
        			}
        		}
        		break;
        		
    		case -1://up key
    		case Canvas.KEY_NUM2:
    			if (Wushu_N60.state == 2) {
        			// Selection wraps: up from item 0 goes to item 6, the last item, and down from
        			// item 6 returns to 0.
        			mainMenuSelection = (mainMenuSelection <= 0) ? mainMenuSelection + (mainMenuItems.length - 1): mainMenuSelection - 1;
        		} else if (Wushu_N60.state == 20 || Wushu_N60.state == 25) {
        			// scrollOffset is not bounded here; drawPagedText clamps it on the next paint.
        			scrollOffset--;
        		} else if (Wushu_N60.state == 21) {
            		// The two instruction pages are indexed 0 and 1, and only state 21 pages
            		// between them.
            		if (helpPage > 0) {
            			helpPage--;
            		}
    			} else if (Wushu_N60.state == 100){
    			pauseMenuSelection = (pauseMenuSelection <= 0) ? pauseMenuSelection + (pauseMenuItems.length - 1): pauseMenuSelection - 1;
    			}
    			break;
    			
    		case -2://down key
    		case Canvas.KEY_NUM8:
    			if (Wushu_N60.state == 2) {
        			mainMenuSelection = (mainMenuSelection >= mainMenuItems.length - 1) ? 0 : mainMenuSelection + 1;
    			} else if (Wushu_N60.state == 20 || Wushu_N60.state == 25) {
    				scrollOffset++;
    			} else if (Wushu_N60.state == 21) {
            		if (helpPage < 1) {
            			helpPage++;
            		}
            	} else if (Wushu_N60.state == 100){
        			pauseMenuSelection = (pauseMenuSelection >= pauseMenuItems.length - 1) ? 0: pauseMenuSelection + 1;
        		}
    			break;

        }
    }
    
    /**
     * handle the selecting of menu items
     */
    private void handleSelection() {
    	
		// Top score, instructions and about screens return to the main menu on select.
		if (Wushu_N60.state == 23 || Wushu_N60.state == 21 || Wushu_N60.state == 25) {
			Wushu_N60.state = 2;
		} else if (Wushu_N60.state == 1) {
			Wushu_N60.state = 11112;
		} else if (Wushu_N60.state == 101) {//default
			Wushu_N60.state = 1;
		} else if (Wushu_N60.state == 2) {
			// The item's label text serves as the sound flag: Sound On turns music off and
			// relabels the item, and the reverse turns it back on.
			if (mainMenuSelection == 2) {//sound on or off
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
			}else{
			// Any main menu choice other than sound marks gameCanvas inactive.
			midlet.gameCanvas.active = false;
			if (mainMenuItems[0].equals("New Game") && mainMenuSelection == 0 ) {
				isNewGame = false;
				Wushu_N60.state = 20;//level selection screen
				levelIndex = maxLevel;//level to be shown
				shuffleLevels();
			} else {
				// Other items map to state selection + 20: 1 gives instructions (21), 3 top score
				// (23), 4 the scorecard notice (24), 5 about (25) and 6 exit (26). Item 0 gives
				// level selection (20).
				Wushu_N60.state = mainMenuSelection + 20;//screen index
				if (mainMenuItems[0].equals("Start Game") && mainMenuSelection == 0) {
					isNewGame = false;
					shuffleLevels();
					levelIndex = maxLevel;//the level current level to be shown
				} else if (mainMenuItems[0].equals("Continue") && mainMenuSelection == 0) {
					if (midlet.soundOff == 0) {
						try {
							midlet.player.stop();
						} catch (Exception e) {
						}
					}
					midlet.gameCanvas.start();
					nextScreen = 2;
            		midlet.display.setCurrent(midlet.gameCanvas);
				}
			}
			} 
		} else if (Wushu_N60.state == 100) {//pause menu
			// Pause items: 0 resumes the game, 1 starts a new shuffled game, 2 returns to the main
			// menu, and 3 exits.
			switch (pauseMenuSelection) {
			case 0:
				if (midlet.soundOff == 0) {
					try {
						midlet.player.stop();
					} catch (Exception e) {
					}
				}
    			nextScreen = 2;
        		midlet.display.setCurrent(midlet.gameCanvas);
        		
				break;
			case 1:
				//new game
				isNewGame = false;
				Wushu_N60.state = 20;//level selection
				shuffleLevels();
				// Clearing the game backgrounds makes the level preview reload them for the new
				// stage order.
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
    	} else if (Wushu_N60.state == 20) {//level selection
			
			// A locked box cannot be started: any index at or above maxLevel starts level maxLevel
			// + 1, the highest unlocked one, and the selection moves to its box, so that state 14
			// offers the level after it. gameCanvas.level is 1-based, so index 0 is level 1.
			if (levelIndex < maxLevel) {
				midlet.gameCanvas.level = (byte) (levelIndex + 1);
			} else {
				levelIndex = maxLevel;
				levelPreviewImage = null;
	    		try {
					levelPreviewImage = Image.createImage("/level" + (maxLevel + 1) + "/pwk0.png");//preview image
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				midlet.gameCanvas.level = (byte) (maxLevel + 1);
			}
			
			selectLevelImage = null;
			Wushu_N60.state = 2100;//level preview screen
		} else if (Wushu_N60.state == 210) {//level selection 2
			
			// In the follow-on selection screen, the preview comes from gameCanvas.level, not from
			// levelIndex.
			levelPreviewImage = null;
    		try {
				levelPreviewImage = Image.createImage("/level" + (midlet.gameCanvas.level) + "/pwk0.png");//preview image
			} catch (IOException e) {
				
				e.printStackTrace();
			}
    		
			selectLevelImage = null;
			Wushu_N60.state = 2100;
		} else if (Wushu_N60.state == 2100) {
			
			// totalScore is cleared each time a previewed level is confirmed, before state 7778
			// sets up the fight.
			midlet.gameCanvas.totalScore = 0;
			Wushu_N60.state = 7778;
		
		} else if (Wushu_N60.state == 24) {
			// Hands over to the scorecard screen in mode 1 and requests a repaint of this canvas.
			Wushu_N60.state = 12;
			midlet.scorecardScreen.mode = 1;
	        nextScreen = 1;
	        midlet.display.setCurrent(midlet.scorecardScreen);
	        repaint();
		} else if (Wushu_N60.state == 211) {
			helpPage = 0;//open instructions page 1
			nextScreen = 2;
			midlet.display.setCurrent(midlet.gameCanvas);
		} else if (Wushu_N60.state == 212) {
			nextScreen = 2;
			midlet.display.setCurrent(midlet.gameCanvas);
		}
		// Every selection resets paging, so the next paged screen opens on its first page once
		// drawPagedText raises 0 to 1.
		scrollOffset = 0;
    }
    
    /**
     * Clears the screen and shows a Loading label near the bottom; transition states draw it
     * before doing image work.
     */
    private void showLoading(Graphics g) {
    	g.setColor(0);
    	g.fillRect(0, 0, screenWidth, screenHeight);
    	midlet.fontRenderer.drawString(g, "Loading...", midlet.screenWidth / 2, screenHeight - bottomMargin,Graphics.TOP | Graphics.HCENTER);
    }
    
    /**
     * draws naturally flowing paged text
     * @param g graphics to draw on
     * @param messageLines lines of text
     * @param top y position of the first line
     * @param maxLines lines per page
     * @param size line height
     */
    private void drawPagedText(Graphics g, String[] messageLines, int top, int maxLines, int size) {
		int startLine = 0;
		int stopLine = 0;
		
		// pageCount is the line count divided by lines per page, rounded up: 11 lines at 8 per
		// page give 2 pages, and 7 at 7 give 1.
		if (messageLines.length % maxLines == 0) {
			pageCount = messageLines.length / maxLines;
		} else {
			pageCount = messageLines.length / maxLines + 1;
		}
		
		// Keeps the page within 1 to pageCount, whatever the arrow keys did to scrollOffset.
		if (scrollOffset < 1) {
			scrollOffset = 1;
		}
		
		if (scrollOffset > pageCount) {
			scrollOffset = pageCount;
		}
		
		
        
			startLine = scrollOffset * maxLines - maxLines;
			stopLine = scrollOffset * maxLines;
		
			for (int x = startLine; x < stopLine; x++) {
			midlet.fontRenderer.drawString(g, messageLines[x], screenWidth / 2, top + (x - scrollOffset * maxLines + maxLines) * size,Graphics.TOP | Graphics.HCENTER);
			if (x == messageLines.length - 1) {
				x = 100;
			}
		}
			//arrows
			if (scrollOffset == 1 && pageCount != 1) {
				g.drawImage(arrowDownImage, midlet.screenWidth / 2, screenHeight,Graphics.BOTTOM | Graphics.HCENTER);
			} else if (scrollOffset == pageCount && pageCount != 1) {
				g.drawImage(arrowUpImage, midlet.screenWidth / 2, screenHeight - arrowDownImage.getHeight(),Graphics.BOTTOM | Graphics.HCENTER);
			} else if (pageCount > 1) {
				g.drawImage(arrowDownImage, midlet.screenWidth / 2, screenHeight,Graphics.BOTTOM | Graphics.HCENTER);
				g.drawImage(arrowUpImage, midlet.screenWidth / 2, screenHeight - arrowDownImage.getHeight(),Graphics.BOTTOM | Graphics.HCENTER);
			}
	}
}
