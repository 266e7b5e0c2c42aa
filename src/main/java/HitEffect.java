/*
 * Shows a short effect: a four-frame explosion or blood strip, or a number that rises 6 px per
 * tick for eight ticks. Update advances counter, and render draws the frame that counter selects.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HitEffect extends GameObject
{
   private static Image explodeImage,bloodImage;
   public HitEffect() {}
   public HitEffect( int x, int y, int what )
   {
	   active = true;
	   posX = x;
	   posY = y;
	   resetCounter();
	   type = what;
	   switch (type)
	   {
	   case 1:
		   width = 45; height = 46;
		   break;
	   case 3:
		   width = 37;height = 43;
		   break;
	   default:
		   // For the bar type the constructor argument is kept as the width handed to drawNumber, so
		   // callers pass a width, not a type.
		   width = what; type=2;
		   break;
       }
   }
   public static void clearImages()
   {
   	explodeImage = bloodImage = null;
   }
   /**
    * Keeps in the shared static slots only the image the current type needs and frees the other,
    * so while effects of both types are alive, each render reloads its image.
    */
   private void loadImage()
   {
   	 switch (type)
   	 {
   	 case 1:
   	 	bloodImage = null;
   	 	if (explodeImage==null)
		      explodeImage = ImageUtil.loadImage("/images/explode.png");
	    break;
   	 case 3:
   	 	explodeImage = null;
   	 	if (bloodImage == null)
		      bloodImage = ImageUtil.loadImage("/images/xue.png");
	    break;
   	 }
   }
   public void update()
   {
	  switch (type)
	  {
	  case 1:
	  case 3:
		if (counter>=4)
          deactivate();
		else
		  advanceCounter();
		break;
	  case 2:
		if (counter>=8)
	      deactivate();
		else
	      {
	    	  moveY(-6);
	    	  advanceCounter();
	      }
		break;
	  }
   }
   public void render(Graphics graphics )
   {
  	loadImage();
	  switch (type)
	  {
	  case 1:
		// PosX is used unconverted, so effects are placed in screen coordinates.
		ImageUtil.drawRegion(graphics, explodeImage, posX, (posY-height), width*counter, 0, width, height);
		break;
	  case 2:
		LevelScene.drawNumber(graphics, width, 3, posX, posY);
		break;
      case 3:
    	ImageUtil.drawRegion(graphics, bloodImage, posX, (posY- height), width*counter, 0, width,height);
	    break;
	  }
   }
}
