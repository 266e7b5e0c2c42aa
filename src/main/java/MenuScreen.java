/*
 * Drives the title and pause menus as a state machine: state 1 shows the splash, 2 the main menu,
 * 3 the sound setting, 4 the paged text from menuTexts, 5 the in-game menu and 6 the score list.
 * Render reloads the images the current state needs before drawing. HandleKey moves the focus,
 * changes state or passes commands to GameScreen through handleCommand. ReturnState records which
 * menu opened the setting or text page, so the back key returns there.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{
 /**
  * Selected is shared by the main and in-game menus and indexes their five rows; optionIndex
  * indexes the two setting rows.
  */
 private int state=1,selected;
 private Image splashImage;
 private final int screenWidth=240,screenHeight=320;
 private int optionIndex;
 private String[] menuTexts={
	 "T《游戏剧情》",
	 "公元1559年，倭寇",
	 "加强了对我海疆袭",
	 "扰，烧杀抢夺无恶",
	 "不作！在这危难时",
	 "刻，民族英雄戚继",
	 "光率领着戚家军历",
	 "经多年，终于将倭",
	 "寇赶出了领海，实",
	 "现了其“封侯非我",
	 "意，但愿海波平”",
	 "的誓言！",
	 "T《游戏操作》",
	 "T4/左键:左跑动",
	 "T6/右键:右跑动",
	 "T2/上键:跳起",
	 "T1键:左斜跳",
	 "T3键:右斜跳",
	 "T8键:蹲下",
	 "T5/确定键:攻击",
	 "T0键:必杀攻击",
	 "T7键:回旋镖攻击",
	 "T左软键:菜单",
	 "T《关于信息》",
	 "T客服电话:",
	 "T010-55550100"
	 };
 private GameScreen game;
 private int returnState;
 private Image gameImage,setImage,flagImage,menuBackImage,mainImage,butImage;
 private void loadImages()
 {
	if (splashImage==null)
	  splashImage = ImageUtil.loadImage("/images/splash.png");
	if (flagImage==null)
	  flagImage = ImageUtil.loadImage("/images/flag.png");
	if (menuBackImage==null)
	  menuBackImage = ImageUtil.loadImage("/images/menuBack.png");
  if (butImage==null)
	  butImage = ImageUtil.loadImage("/images/but.png");
  // Only the row strip for the current menu stays loaded; the other two are dropped, so at most
  // one is held.
  switch (state)
  {
  case 2:
  	setImage = null;
  	gameImage = null;
  	if (mainImage == null)
	    mainImage = ImageUtil.loadImage("/images/main.png");
  	break;
  case 3:
  	gameImage = null;
  	mainImage = null;
  	if (setImage == null)
	    setImage = ImageUtil.loadImage("/images/set.png");
  	break;
  case 5:
  	mainImage = null;
  	setImage = null;
  	if (gameImage == null)
	    gameImage = ImageUtil.loadImage("/images/game.png");
  	break;
	}
 }
 private void releaseImages()
 {
   gameImage = mainImage = setImage = splashImage=flagImage=butImage = null;
 }
 public void unload()
 {
  releaseImages();
  menuBackImage = null;
 }
 private void drawPanel( Graphics graphics, int x, int y, int lineHeight, int count, int focus )
 {
   graphics.drawImage(splashImage,0,0,0);
   graphics.drawImage(flagImage, x - 20, y  + lineHeight*focus - 4, 0);
   graphics.setColor( 0x000000 );
   graphics.fillRect(x - 1, y - 2,screenWidth - x + 2, lineHeight*count + 2);
   graphics.setColor( 0xff0000 );
   graphics.drawRect(x - 1,y - 2,screenWidth - x - 1 + 2, lineHeight*count + 2);
 }
 public void drawMenuBack( Graphics graphics )
 {
 	if (menuBackImage==null)
	  menuBackImage = ImageUtil.loadImage("/images/menuBack.png");
	graphics.drawImage(menuBackImage, 0, 0, 0 );
 }
 private void drawLeftButton( Graphics graphics )
 {
   ImageUtil.drawRegion(graphics, butImage, 2, screenHeight-14, 0, 0, 13, 14);
 }
 private void drawRightButton( Graphics graphics )
 {
	ImageUtil.drawRegion(graphics, butImage, screenWidth-15, screenHeight-14, 13, 0, 13, 14);
 }
 private void drawMainMenu( Graphics graphics )
 {
   // Rows are right-aligned with a 2 px margin and start at y 230; row i copies the 13 px strip at
   // source y i*13 to y 230+i*15, so row 2 reads from y 26 and lands at y 260.
   int x = screenWidth - mainImage.getWidth() - 2;
   int y = screenHeight - 75 - 15;
   drawPanel( graphics, x, y, 15, 5, selected );
   for (int i=0;i<5;i=i+1)
   {
     ImageUtil.drawRegion( graphics, mainImage, x, y + i*15, 0, i*13, mainImage.getWidth(), 13);
   }
   drawLeftButton( graphics );
 }
 private void drawGameMenu( Graphics graphics )
 {
   int x = screenWidth - gameImage.getWidth() - 2;
   int y = screenHeight - 75 - 15;
   drawPanel( graphics, x, y, 15, 5, selected );
   for (int i=0; i<5;i=i+1)
   {
     ImageUtil.drawRegion(graphics, gameImage, x, y + i*15, 0, i*13, gameImage.getWidth(), 13);
   }
   drawLeftButton(graphics);
 }
 private void drawSetMenu( Graphics graphics )
 {
   int x = screenWidth - setImage.getWidth() - 2;
   // The two setting rows start at y 275, under the same 15 px row spacing.
   int y = screenHeight - 30 - 15;
   drawPanel( graphics, x, y, 15, 2, optionIndex );
   for (int i=0;i<2;i=i+1)
   {
     ImageUtil.drawRegion(graphics, setImage, x, y + i*15, 0, i*13, setImage.getWidth(), 13);
   }
   drawLeftButton(graphics);
   drawRightButton(graphics);
 }
 private void drawAbout( Graphics graphics )
 {
   graphics.drawImage(menuBackImage, 0, 0, 0);
   graphics.setColor(0xff5555);
   infoPanel.draw(graphics);
   drawRightButton(graphics);
 }
 private void loadScores()
 {
 	scores = new ScoreStore().loadScores();
 }
 private void drawScores( Graphics graphics, int x, int y, int padding )
 {
   graphics.drawImage(menuBackImage, 0, 0, 0);
   graphics.setColor(0xff5555);
   Font font = graphics.getFont();
   // With y 30, the five score lines are (320-60)/5 = 52 px apart; each rank sits at x, and each
   // score is right-aligned to end at screenWidth - x. Scores must be loaded first, and handleKey
   // loads them before entering state 6.
   int lineHeight = (screenHeight - y*2)/5;
   for(int i=0;i<scores.length;i=i+1)
   {
     int textWidth = font.stringWidth(Integer.toString(scores[i]));
     graphics.drawString((i+1) + ".", x, y + lineHeight*i, 0);
     graphics.drawString(Integer.toString(scores[i]), screenWidth - x - textWidth, y + lineHeight*i, 0);
   }
   graphics.setColor(0xff0000);
   drawRightButton(graphics);
 }
 private PagedList infoPanel = new PagedList();
 private int[] scores;
 public MenuScreen( GameScreen game )
 {
   this.game = game;
   loadImages();
 }
 private int introTimer=0;
 public void render( Graphics graphics )
 {
   loadImages();
   switch(state)
   {
     case 1:
       drawBlank( graphics );
       // After more than 15 frames, Progress.check decides; if it fails, Progress.reset runs and
       // the state stays 1, so the check repeats next frame, and only a passing check opens the
       // main menu.
       if (introTimer>15){
		 if (!Progress.check("start11"))
		 {
		 	Progress.reset();
		 }
	 	 else
		 {
		 	state=2;
         	break;
		 }
       }
       else
    	 introTimer++;
       break;
     case 2:
       drawMainMenu(graphics);
       break;
     case 3:
       drawSetMenu(graphics);
       break;
     case 4:
       drawAbout(graphics);
       break;
     case 5:
       drawGameMenu( graphics );
       break;
     case 6:
       drawScores( graphics, 25, 30, 30 );
   }
 }
 public void drawBlank( Graphics graphics )
 {
  graphics.setColor( 0xffffff );
  graphics.fillRect( 0, 0, screenWidth, screenHeight );
  // Anchor 3 is HCENTER|VCENTER, so the splash is centred on the screen.
  graphics.drawImage(splashImage,screenWidth / 2,screenHeight / 2,3);
 }
 /**
  * Key codes -6 and 8 confirm, 1 and 6 move the focus up and down with wrap, and -7 goes back.
  */
 public void handleKey( int key )
 {
	 switch (state)
	 {
	 case 2:
	 		switch (key)
	 		{
	 		 case -6:
	   	 	 case 8:
               switch (selected)
			   {
				  case 0:
	  				handleCommand( "新游戏" );
                	break;
				  case 1:
                    returnState = state;
                    state = 3;
                    break;
				  case 2:
                    returnState = state;
                    state = 4;
                    infoPanel.setItems( menuTexts );
                    break;
 				  case 3:
                   loadScores();
                   state=6;
                   break;
				  case 4:
	  				handleCommand("退出游戏");
                    break;
			     }
                 break;
              case 1:
            	// Adding 4 mod 5 steps up with wrap, so 0 becomes 4.
            	selected = (selected + 4 )%5;
            	break;
               case 6:
            	selected = (selected + 1 ) % 5;
                break;
			}
		   break;
	case 3:
         switch (key)
		 {
		  // Back discards the pending choice by resetting optionIndex from game.soundOn, 0 when on
		  // and 1 when off.
		  case -7:
            if( game.soundOn )
              optionIndex = 0;
            else
              optionIndex = 1;
            state = returnState;
            break;
		  case 8:
		  case -6:
			  if( optionIndex == 0 )
              {
                game.soundOn = true;
              }
              else {
                game.soundOn = false;
              }
			  state = returnState;
			  break;
		  case 1:
		  case 6:
			  // With only two options, up and down both just toggle.
			  optionIndex=(optionIndex+1)%2;
			  break;
		  }
		  break;
	case 4:
	  if( key == -7 )
		state = returnState;
	  else
		infoPanel.move( key );
	  break;
	case 5:
	  switch( key )
	  {
		case -6:
		case 8:
		  switch( selected )
		  {
			case 0:
			  handleCommand("继续游戏");
			  break;
			case 1:
			  returnState = state;
              state = 3;
			  break;
			case 2:
			  returnState = state;
              state = 4;
              infoPanel.setItems( menuTexts );
			  break;
 			case 3:
               handleCommand("主菜单");
               break;
			case 4:
               handleCommand("退出游戏");
               break;
		  }
		  break;
		case 1:
		  selected = (selected + 4 ) % 5;
          break;
		case 6:
		  selected = (selected + 1 ) % 5;
          break;
	  }
      break;
    case 6:
      // Scores open only from the main menu, so back returns straight to state 2.
      if( key == -7 )
        state = 2;
      break;
  }
 }
 /**
  * The first two commands hand control to the game and release menu images, which render's
  * loadImages reloads when the menu shows again; the two menu commands reset the focus to the
  * first row.
  */
 public void handleCommand( String command ){
   if ( command.equals("新游戏") )
   {
	game.onCommand("新游戏");
	releaseImages();
   } else if ( command.equals("继续游戏") )
   {
	game.onCommand("继续游戏");
	releaseImages();
   } else if ( command.equals("主菜单") )
   {
	selected = 0;
	state = 2;
   } else if ( command.equals("游戏菜单") )
   {
	selected = 0;
	state = 5;
   } else if ( command.equals("保存进度") )
   {
	 game.onCommand("保存进度");
   } else if ( command.equals("载入进度") )
   {
	 game.onCommand("载入进度");
   } else if ( command.equals("退出游戏") )
   {
	 game.onCommand("退出游戏");
   }
 }
}
