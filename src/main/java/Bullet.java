/*
 * Runs every projectile and short-lived attack sprite, with the int type choosing how update moves
 * or expires it, how render draws it and what hitMonster or checkPlayer do on contact. Render
 * reads only the static images that loadImages fills, and each image is loaded just once, guarded
 * by its null check, and shared by every bullet. Counter does double duty: update uses it to time
 * a bullet's life, and render uses it to pick the animation frame. State picks the direction; for
 * types 4 and 7, state 1 moves toward smaller x.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bullet extends GameObject
{
	 public static Image rBulletImage;
	  private static Image eBulletImage, bBulletImage, texiaoImage,
	   teji1Image, teji2Image, teji3Image, teji4Image, teji5Image,
	   teji1Rotated, teji2Rotated, teji3Rotated, teji4Rotated, teji5Rotated;
	  /**
	   * Turning point for type 6 bullets, read and rewritten only in update; it starts at 0 unless
	   * the creator sets it.
	   */
	  public int homingX;

	 public Bullet(){
	  active = true;
	 }
 public static void loadImages()
 {
   if( rBulletImage == null )
   {
	 rBulletImage = ImageUtil.loadImage("/images/rBullet.png");
   }
   if( eBulletImage == null )
   {
	 eBulletImage = ImageUtil.loadImage("/images/eBullet.png");
   }
   if( bBulletImage == null )
   {
	 bBulletImage = ImageUtil.loadImage("/images/bBullet.png");
   }
   if( texiaoImage == null )
   {
	 texiaoImage = ImageUtil.loadImage("/images/texiao.png");
   }
   if( teji1Image == null )
   {
	 teji1Image = ImageUtil.loadImage("/images/teji1.png");
     // The last argument of each rotate call equals the offset render subtracts for that frame (8,
     // 41, 120, 123, 158), so rotated and plain frames share the same bottom edge at posY; render
     // draws the rotated copies for state 1.
     teji1Rotated = ImageTransform.rotate( teji1Image, 0, 0, 30, 8, 180);
   }
   if( teji2Image == null )
   {
	 teji2Image = ImageUtil.loadImage("/images/teji2.png");
     teji2Rotated = ImageTransform.rotate( teji2Image, 0, 0, 34, 41, 180);
    }
   if( teji3Image == null )
   {
	 teji3Image = ImageUtil.loadImage("/images/teji3.png");
     teji3Rotated = ImageTransform.rotate( teji3Image, 0, 0, 43, 120, 180);
    }
   if( teji4Image == null )
   {
	 teji4Image = ImageUtil.loadImage("/images/teji4.png");
     teji4Rotated = ImageTransform.rotate( teji4Image, 0, 0, 42, 123, 180);
   }
   if( teji5Image == null )
   {
	 teji5Image = ImageUtil.loadImage("/images/teji5.png");
     teji5Rotated = ImageTransform.rotate( teji5Image, 0, 0, 46, 158, 180);
   }
 }
 public void update()
 {

   switch( type )
   {
	 // Types 1, 2 and 5 do not move; the check runs before advanceCounter, so the bullet is
	 // removed on the first tick that finds counter above 1, and counter is reset to 0 before
	 // advanceCounter still runs once more.
	 case 1:
	  if (counter > 1) { deactivate(); counter=0; }
	  advanceCounter();
	  break;
	 case 2:
	  if (counter > 1) { deactivate(); counter=0; }
	  advanceCounter();
	  break;
	 case 3:
	  moveX(-10);
	  advanceCounter();
	  break;
	 case 4:
	  // Type 4 sweeps 13 px per tick; counter values 0 to 8 are the nine frames render draws, and
	  // the bullet is removed on the tick counter exceeds 8.
	  switch( state )
	  {
		 case 1:
		  moveX(-13);
		  break;
		 case 2:
		  moveX(13);
		  break;
	  }
	  if( counter > 8 )
	   deactivate();
	  else
	   advanceCounter();
	  break;
	 case 5:
	  if (counter > 1) { deactivate(); counter=0; }
	  advanceCounter();
	  break;
	 case 6:
	  switch( state )
	  {
		 case 1:
		  // While more than 70 px left of homingX it moves right 10 and re-aims homingX at 100 px
		  // past the player, otherwise it moves left; e.g. player at 200 gives homingX 300, so a
		  // bullet at 150 (below 230) moves right to 160.
		  if( posX < homingX - 70 ){
		   homingX = game.player.posX + 100;
		   moveX(10);
		   break;
		  }
		  else {
		   moveX(-10);
		  }
		  break;
		 case 2:
		  // Mirror of state 1: it moves left while more than 100 px right of homingX, then sets
		  // homingX to -130; otherwise it moves right.
		  if( posX>homingX + 100 ){
		   homingX = -130;
		   moveX(-10);
		   break;
		  }
		  else {
		    moveX(10);
		  }
		 }
		 checkCounter( 3 );
		 break;
	 case 7:
	  // Type 7 resets its box every tick, so any size the creator set is overridden; it moves 20
	  // px per tick.
	  width = 30;height =2;
	  switch( state )
	  {
		case 1:
		 moveX(-20);
		 break;
		case 2:
		 moveX(20);
		 break;
      }
      break;
	 case 8:
      // Type 8 moves diagonally, 10 px left and 7 px down per tick, with a 7 by 7 box.
      width = 7; height=7;
      moveX(-10);
      moveY(7);
     break;
 }

 // Removes the bullet once its screen x is wholly left of 0 or past 240, the screen width
 // MenuScreen also uses; only x is tested, so a bullet leaving vertically stays active until it
 // drifts off sideways.
 if (camera.toScreenX(posX) < -width || camera.toScreenX(posX) > 240 )
    deactivate();
}


 /**
  * Types 1 and 2 draw nothing; image types subtract the height so their bottom edge sits at posY,
  * and x goes through the camera while posY is used as is.
  */
 public void render( Graphics graphics )
 {
   switch( type )
   {
	case 3:
	 graphics.drawImage( bBulletImage, camera.toScreenX(posX), posY - height, 0 );
	 break;
	case 4:
	 switch( state )
	 {
	   case 1:
		// Counter 0 to 8 plays frames 1, 2, 3, 4, 5, 4, 3, 2, 1, growing then shrinking; any other
		// counter draws nothing.
		switch( counter )
		{
		 case 0:
		  graphics.drawImage( teji1Rotated , camera.toScreenX(posX), posY - 8, 0 );
		  break;
		 case 1:
		  graphics.drawImage( teji2Rotated, camera.toScreenX(posX), posY - 41, 0 );
		  break;
		 case 2:
		  graphics.drawImage( teji3Rotated, camera.toScreenX(posX), posY - 120, 0 );
		  break;
		 case 3:
		  graphics.drawImage( teji4Rotated, camera.toScreenX(posX), posY - 123, 0 );
		  break;
		 case 4:
		  graphics.drawImage( teji5Rotated, camera.toScreenX(posX), posY - 158, 0 );
		  break;
		 case 5:
		  graphics.drawImage( teji4Rotated, camera.toScreenX(posX), posY - 123, 0 );
		  break;
		 case 6:
		  graphics.drawImage( teji3Rotated, camera.toScreenX(posX), posY - 120, 0 );
		  break;
		 case 7:
		  graphics.drawImage( teji2Rotated, camera.toScreenX(posX), posY - 41, 0 );
		  break;
		 case 8:
		  graphics.drawImage( teji1Rotated, camera.toScreenX(posX), posY - 8, 0 );
		  break;
		}
		break;
	   case 2:
		switch( counter )
		{
		 case 0:
		  graphics.drawImage( teji1Image, camera.toScreenX(posX), posY - 8, 0 );
		  break;
		 case 1:
		  graphics.drawImage( teji2Image, camera.toScreenX(posX), posY - 41, 0 );
		  break;
		 case 2:
		  graphics.drawImage( teji3Image, camera.toScreenX(posX), posY - 120, 0 );
		  break;
		 case 3:
		  graphics.drawImage( teji4Image, camera.toScreenX(posX), posY - 123, 0 );
		  break;
		 case 4:
		  graphics.drawImage( teji5Image, camera.toScreenX(posX), posY - 158, 0 );
		  break;
		 case 5:
		  graphics.drawImage( teji4Image, camera.toScreenX(posX), posY - 123, 0 );
		  break;
		 case 6:
		  graphics.drawImage( teji3Image, camera.toScreenX(posX), posY - 120, 0 );
		  break;
		 case 7:
		  graphics.drawImage( teji2Image, camera.toScreenX(posX), posY - 41, 0 );
		  break;
		 case 8:
		  graphics.drawImage( teji1Image, camera.toScreenX(posX), posY - 8, 0 );
		  break;
		}
		break;
	 }
	 break;
	case 5:
	 switch( state )
	 {
		case 1:
		 // Frames sit side by side in texiaoImage, so counter picks a width-wide slice; with width
		 // 20, counter 1 reads from source x 20.
		 ImageUtil.drawRegionFlipped(graphics, texiaoImage, camera.toScreenX(posX), (posY -  height), width*counter, 0,width,height);
		 break;
		case 2:
		 ImageUtil.drawRegion(graphics, texiaoImage, camera.toScreenX(posX), (posY - height), width*counter, 0,width,height);
		 break;
	 }
	 break;
	case 6:
	 switch( state )
	 {
		case 1:
		 ImageUtil.drawRegion(graphics, rBulletImage, camera.toScreenX(posX), (posY- height), width*counter, 0,width,height);
		 break;
        case 2:
		 ImageUtil.drawRegion(graphics, rBulletImage, camera.toScreenX(posX), (posY - height), width*counter, 0,width,height);
		 break;
	 }
	 break;
	case 7:
	 switch( state )
	 {
		case 1:
		 // Two one-pixel lines offset by a pixel give a slanted streak whose slant follows state.
		 graphics.setColor( 0xffffff );
		 graphics.fillRect(camera.toScreenX(posX), posY, width, 1);
		 graphics.fillRect(camera.toScreenX(posX) + 1, posY + 1, width, 1);
		 break;
		case 2:
		 graphics.setColor( 0xffffff );
		 graphics.fillRect(camera.toScreenX(posX), posY - 1, width, 1);
		 graphics.fillRect(camera.toScreenX(posX) - 1, posY, width, 1);
		 break;
	 }
	 break;
	case 8:
	 graphics.drawImage( eBulletImage, camera.toScreenX(posX), posY - height, 0 );
	 break;
   }
 }
 /**
  * Returns true on any collision, even for a type with no case here, which then deals no damage
  * and stays active. Types 1 and 5 vanish on hit, while 4 and 6 stay active and can hit again on
  * later ticks; knockback pushes the monster along the bullet's direction.
  */
 private boolean hitMonster(Enemy monster){
   boolean result = false;
   if( monster.collideBullet(this) ){
    result = true;
    switch (type){
	 case 1:
      monster.health = monster.health - 5;
      game.player.progress += 2;
      switch( state )
      {
        case 1:
         monster.posX -= 2;
         break;
        case 2:
         monster.posX += 2;
         break;
      }
      deactivate();
	  break;
	 case 4:
	  monster.health = monster.health - 20;
	  switch( state )
      {
        case 1:
         monster.posX -= 5;
         break;
        case 2:
         monster.posX += 5;
         break;
      }
	   break;
	 case 5:
	  monster.health = monster.health - 20;
	  game.player.progress += 3;
	  switch( state )
      {
        case 1:
         monster.posX -= 2;
         break;
        case 2:
         monster.posX += 2;
         break;
      }
      deactivate();
	  break;
	 case 6:
      monster.health = monster.health - 2;
	  game.player.progress += 1;
	  break;

    }
    // Progress is clamped to 28 and marks the player full; e.g. 27 plus 2 from a type 1 hit
    // becomes 28 with full set.
    if( game.player.progress >= 28 )
    {
     game.player.progress = 28;
     game.player.full = true;
    }
   }
   return result;
  }
  public void checkMonsters( Vector monsterList ) {
   for( int i = 0; i < monsterList.size(); i=i+1 ) {
      Enemy monster = (Enemy)monsterList.elementAt(i);
      // Stops at the first active monster hit, so a bullet damages at most one monster per call
      // even when it stays active.
      if( monster.active && hitMonster( monster ) ) break;
    }
  }

  public void checkPlayer(Player player)
   {
	   // Skips a player who is invulnerable, inactive or dead. The hit box depends on
	   // player.state: x runs from player.posX+20 to +50 in state 1 and from +3 to +35 in state 2,
	   // and the bullet's span posY-height..posY must overlap the player's vertical span.
	   if( player.invulnerableTimer <= 0 && player.active && player.health > 0 )
	   {
	    switch( player.state )
	     {
	     case 1:
	  	      if( posX < player.posX + 50 &&
	  	        posX + width > player.posX + 20 &&
	  	         posY - height < player.posY &&
	  	          posY > player.posY - player.height )
	  	         {
	  	          switch( type )
	  	          {
	  	           case 2:
	  	            player.hurt(20);
	  	            break;
	  	           case 3:
	  	            player.hurt(30);
	  	            break;
	  	           // Type 7 ignores a player whose type is 10 and returns before deactivate, so
	  	           // the bullet keeps flying.
	  	           case 7:
	  	            if( player.type == 10 )
	  	             return;
	  	            else {
	  	             player.hurt(15);
	  	            }
	  	            break;
	  	           case 8:
	  	            player.hurt(15);
	  	            break;
	  	          }
	           // Any overlapping bullet is removed, including types with no damage case here.
	           deactivate();
	         }
	        break;
	       case 2:
	        if( posX < player.posX + 35 &&
	         posX + width > player.posX + 3 &&
	          posY - height < player.posY &&
	           posY > player.posY - player.height )
	           {
	            switch( type )
	            {
	             case 2:
	              player.hurt(20);
	              break;
	             case 3:
	              player.hurt(30);
	              break;
	             case 7:
	              if( player.type == 10 )
	               return;
	              else {
	               player.hurt(15);
	              }
	              break;
	             case 8:
	              player.hurt(15);
	              break;
	            }
	            deactivate();
	          }
	          break;
	      }
	   }
	  }
	 }
