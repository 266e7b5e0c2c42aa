/*
 * Runs the seven enemy kinds (type 0 to 6): each frame update() tests contact with the player,
 * runs the behaviour for its type, then updateAnimation resizes the enemy and fires bullets, and
 * dieIfDead removes it at zero health. Behaviour, animation and drawing share three pieces of
 * state: state 1 or 2 for facing and walk direction, the attacking flag for phase and sheet, and
 * counter for frame timing. The sprite sheets are static and shared by every enemy, and
 * loadSprites must have run before any type 1, 2 or 3 enemy is drawn. posY is the bottom edge, so
 * each box spans posY - height to posY.
 */
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends GameObject {

	/**
	 * Shared by every enemy; patrol steps are speed / 2 with integer division, so 4 gives 2 px and
	 * 1 gives 0, which stops patrols.
	 */
	public static byte speed = 4;
	/**
	 * Sheets 1, 2, 3 and 3a are filled only by loadSprites; the dici, 4, 5 and boss sheets are
	 * filled lazily by loadImages on each draw.
	 */
	private static Image image1;
	private static Image image2;
	private static Image image3;
	private static Image image4;
	private static Image image5;
	private static Image diciImage;
	/**
	 * Scratch reference overwritten at the start of each draw case; it carries nothing between
	 * calls.
	 */
	private static Image currentImage;
	// sprite sheets rotated by 180 for the opposite facing
	private static Image mirroredImage1;
	private static Image mirroredImage2;
	private static Image mirroredImage3;
	private static Image mirroredImage3a;
	private static Image bossAttackImage;
	private static Image bossWalkImage;
	private static Image image3a;
	/**
	 * Patrol bounds in world X; both walk methods reverse only once posX is already outside them.
	 */
	private int minX;
	private int maxX;
	/**
	 * 0 or 1; selects the walk or attack phase and the sheet drawn, and for types 3 and 6 the box
	 * size set in updateAnimation.
	 */
	private byte attacking = 0;
	public int health;
	/**
	 * Frame count within the walk/attack cycle of types 3 and 6; type 3 steps it in chargeAttack,
	 * type 6 in updateAnimation.
	 */
	private byte phaseTimer = 0;
	private int targetY;
	/**
	 * Used only by type 4.
	 */
	private int cooldown = 0;
	/**
	 * Written by collidePlayer and read by patrolAttack in the same frame.
	 */
	private boolean touchingPlayer;
	/**
	 * Boss walk length in frames, rerolled between 10 and 20 after every attack.
	 */
	private int randomDelay = 10;

	public Enemy() {
	}

	/**
	 * minX and maxX bound the patrol range. Types 3 and 6 set no width or height here, because
	 * updateAnimation sets them every frame from the attack flag.
	 */
	public Enemy(int posY, int type, int minX, int maxX) {
		activate();
		this.minX = minX;
		this.maxX = maxX;
		this.posY = posY;
		resetCounter();
		this.type = type;
		// Every enemy starts in state 1, the direction in which the walk methods step by -speed /
		// 2.
		state = 1;
		attacking = 0;
		switch (this.type) {
		case 0:
			// Types 0, 2, 4 and 5 start at the left bound; types 1, 3 and 6 start at a random X in
			// the range.
			posX = minX;
			width = 17;
			height = 20;
			health = 1;
			break;
		case 1:
			// For type 1, moveTowardTarget steers posY toward targetY.
			targetY = posY;
			posX = ImageUtil.random(minX, maxX);
			width = 54;
			height = 40;
			health = 25;
			break;
		case 2:
			posX = minX;
			width = 52;
			height = 62;
			health = 35;
			break;
		case 3:
			posX = ImageUtil.random(minX, maxX);
			health = 30;
			break;
		case 4:
			posX = minX;
			width = 35;
			height = 47;
			health = 20;
			break;
		case 5:
			posX = minX;
			width = 33;
			height = 47;
			health = 1;
			break;
		case 6:
			posX = ImageUtil.random(minX, maxX);
			health = 500;
			break;
		}
	}

	/**
	 * Fields follow the GameObject fields in a fixed order, so a reader must take health, minX,
	 * maxX, targetY and attacking in this order; phaseTimer, cooldown and randomDelay are not
	 * written.
	 */
	public void writeState(DataOutputStream output) {
		super.writeState(output);
		try {
			output.writeInt(health);
			output.writeInt(minX);
			output.writeInt(maxX);
			output.writeInt(targetY);
			output.writeByte(attacking);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only one of the type 0, 4, 5 and boss sheets is kept at a time: each case drops the others
	 * and loads its own only if absent. Types 1, 2 and 3 fall through and rely on loadSprites.
	 */
	private void loadImages() {
		switch (type) {
		case 0:
			image5 = null;
			image4 = null;
			bossWalkImage = null;
			bossAttackImage = null;
			if (diciImage == null) {
				diciImage = ImageUtil.loadImage("/images/dici.png");
			}
			break;
		case 4:
			image5 = null;
			diciImage = null;
			bossWalkImage = null;
			bossAttackImage = null;
			if (image4 == null) {
				image4 = ImageUtil.loadImage("/images/enemy4.png");
			}
			break;
		case 5:
			image4 = null;
			diciImage = null;
			bossWalkImage = null;
			bossAttackImage = null;
			if (image5 == null) {
				image5 = ImageUtil.loadImage("/images/enemy5.png");
			}
			break;
		case 6:
			image5 = null;
			image4 = null;
			diciImage = null;
			if (bossAttackImage == null) {
				bossAttackImage = ImageUtil.loadImage("/images/BOSS_ATK.png");
			}
			if (bossWalkImage == null) {
				bossWalkImage = ImageUtil.loadImage("/images/BOSS_WALK.png");
			}
		}
	}

	/**
	 * Each sheet and its mirror are made once. The rotated regions are whole sheets of equal
	 * frames: 108 x 40 is two 54-wide type 1 frames, 156 x 62 three 52-wide frames, 90 x 59 three
	 * 30-wide frames and 147 x 68 three 49-wide frames.
	 */
	public static void loadSprites() {
		if (image1 == null) {
			image1 = ImageUtil.loadImage("/images/enemy1.png");
			// Rotating reverses frame order, so draw indexes mirrored sheets from the right: frame
			// c of a three-frame sheet sits at x = (2 - c) * width.
			mirroredImage1 = ImageTransform.rotate(image1, 0, 0, 108, 40, 180);
		}
		if (image2 == null) {
			image2 = ImageUtil.loadImage("/images/enemy2.png");
			mirroredImage2 = ImageTransform.rotate(image2, 0, 0, 156, 62, 180);
		}
		if (image3 == null) {
			image3 = ImageUtil.loadImage("/images/enemy3.png");
			mirroredImage3 = ImageTransform.rotate(image3, 0, 0, 90, 59, 180);
		}
		if (image3a == null) {
			image3a = ImageUtil.loadImage("/images/enemy3a.png");
			mirroredImage3a = ImageTransform.rotate(image3a, 0, 0, 147, 68, 180);
		}
	}

	public void update() {
		// With no lives left the contact test is skipped, so touchingPlayer keeps its last value.
		if (game.lives > 0) {
			collidePlayer(game.player);
		}
		switch (type) {
		case 0:
			checkCounter(18);
			break;
		case 1:
			patrolAttack();
			break;
		case 2:
			chasePlayer();
			break;
		case 3:
			chargeAttack();
			break;
		case 4:
			attackCooldown();
			break;
		case 5:
			checkCounter(20);
			break;
		case 6:
			bossBehavior();
		}
		// Animation runs after the behaviour so it sees this frame's attacking and counter; death
		// is checked last, so an enemy at zero health still acts and may fire once more before it
		// is removed.
		updateAnimation();
		dieIfDead();
	}

	private void chasePlayer() {
		// The player triggers the attack when more than 35 px to the left of posX or anywhere to
		// its right, and when player.posY is in a vertical band; with posY 200 and height 62 the
		// band is 159 to 209.
		if (game.player.posX + 35 > posX && game.player.posY < posY + 10 && game.player.posY - 20 > posY - height) {
			// Faces state 2 only when the player is more than 20 px past posX.
			if (game.player.posX > posX + 20) {
				state = 2;
			} else {
				state = 1;
			}
			attacking = 1;
			checkCounter(2);
		} else {
			resetCounter();
		}

	}

	private void attackCooldown() {
		// While the player is within the 100 px reach, cooldown counts down and every 11th frame
		// (it drops below 0, then restarts at 10) calls checkCounter(1); all other frames reset
		// the counter. Type 4 fires in updateAnimation only when counter is 1.
		if (game.player.posX + 100 > posX) {
			--cooldown;
			if (cooldown < 0) {
				cooldown = 10;
				checkCounter(1);
			} else {
				resetCounter();
			}
		} else {
			resetCounter();
		}
	}

	private void chargeAttack() {
		// Walk phase while phaseTimer is 0 to 14; from 15 the enemy faces the player and charges.
		if (phaseTimer < 15) {
			if (attacking != 0) {
				attacking = 0;
			}
			walkPatrol();
			checkCounter(2);
		} else {
			// Counter is reset only on the first charge frame, so the charge animation counts from
			// there.
			if (phaseTimer == 15) {
				resetCounter();
			}
			if (game.player.posX > posX + 20) {
				state = 2;
			} else {
				state = 1;
			}
			attacking = 1;
			advanceCounter();
			// draw covers attack counter values 0 to 8, the range this phase runs before counter
			// above 8 ends it.
			if (counter > 8) {
				if (state == 2) {
					posX += 10;
				}
				// phaseTimer is bumped right after this reset, so later walk phases last 14 frames
				// against 15 for the first.
				phaseTimer = 0;
				resetCounter();
				attacking = 0;
			}
		}
		++phaseTimer;
	}

	private void patrolAttack() {
		// Runs in both phases, so the vertical swing around targetY never stops.
		moveTowardTarget();
		if (!touchingPlayer) {
			if (attacking != 0) {
				attacking = 0;
				resetCounter();
			}
			walkPatrolLoop();
			advanceCounter();
		} else {
			// Compares rough centres: player X + 25 against posX + 27, half of the 54 px type 1
			// width.
			if (game.player.posX + 25 > posX + 27) {
				state = 2;
			} else {
				state = 1;
			}
			attacking = 1;
			advanceCounter();
			// The attack lasts only while counter is at most 1, and updateAnimation also steps
			// counter for type 1, so the phase is short.
			if (counter > 1) {
				resetCounter();
				attacking = 0;
			}
		}
	}

	/**
	 * This overlaps on purpose: posY equal to targetY, or between targetY-2 and targetY, still
	 * moves down 2. The enemy therefore swings by 2 px around its target, and never stops on it.
	 */
	private void moveTowardTarget() {
		if (posY < targetY) {
			posY += 2;
		} else if (posY > targetY - 3) {
			posY -= 2;
		}
	}

	private void bossBehavior() {
		// Walk while phaseTimer is below randomDelay; phaseTimer is stepped in updateAnimation,
		// not here.
		if (phaseTimer < randomDelay) {
			walkPatrolLoop();
			attacking = 0;
		} else {
			if (phaseTimer == randomDelay) {
				resetCounter();
			}
			attacking = 1;
			// Counter is stepped in updateAnimation, so a shot leaves on each attack frame while
			// counter is above 0 and toScreenX(posX) is below 240. The attack ends on the frame
			// counter is found above 2.
			if (camera.toScreenX(posX) < 240 && counter > 0) {
				fireBullet(posX - 5, posY - 35, (byte) 3);
			}
			if (counter > 2) {
				randomDelay = ImageUtil.random(10, 20);
				phaseTimer = 0;
				resetCounter();
				attacking = 0;
			}
		}
	}

	/**
	 * The bullet starts 5 px above y, and its direction is taken from the enemy's state at the
	 * time of firing.
	 */
	private void fireBullet(int x, int y, byte bulletType) {
		Bullet bullet = new Bullet();
		bullet.posX = x;
		bullet.posY = y - 5;
		bullet.state = state;
		bullet.type = bulletType;
		// Size depends on the firing enemy's type, not the bullet type; other types keep the
		// Bullet defaults.
		switch (type) {
		case 1:
			bullet.width = 54;
			bullet.height = 40;
			break;
		case 2:
			bullet.width = 25;
			bullet.height = 40;
		}
		game.sprites.add(bullet);
	}

	private void walkPatrol() {
		switch (state) {
		case 1:
			// The bound is checked after the step, so the turn happens one step past minX or maxX.
			moveX(-speed / 2);
			if (posX < minX) {
				state = 2;
			}
			break;
		case 2:
			moveX(speed / 2);
			if (posX > maxX) {
				state = 1;
			}
		}
	}

	/**
	 * Same steps and bounds as walkPatrol.
	 */
	private void walkPatrolLoop() {
		switch (state) {
		case 1:
			moveX(-speed / 2);
			if (posX < minX) {
				state = 2;
			}
			break;
		case 2:
			moveX(speed / 2);
			if (posX > maxX) {
				state = 1;
			}
		}
	}

	private void updateAnimation() {
		switch (type) {
		case 1:
			switch (attacking) {
			case 1:
				switch (state) {
				case 1:
					// Both facings fire the same way, so a type 1 enemy fires a type 2 bullet on
					// every frame it is attacking.
					fireBullet(posX, posY, (byte) 2);
					break;
				case 2:
					fireBullet(posX, posY, (byte) 2);
				}
				if (counter > 1) {
					attacking = 0;
				}
				++counter;
			}
			break;
		case 2:
			switch (attacking) {
			case 1:
				switch (state) {
				case 1:
					if (counter == 1) {
						fireBullet(posX, posY, (byte) 2);
					}
					break;
				case 2:
					if (counter == 1) {
						// Facing state 2, the shot leaves 25 px inside the right edge, the width
						// fireBullet gives a type 2 enemy's bullet.
						fireBullet(posX + width - 25, posY, (byte) 2);
					}
				}
			}
			break;
		case 3:
			// The size follows the attack flag every frame, so collisions use the larger 49 x 68
			// box only while charging.
			switch (attacking) {
			case 0:
				width = 30;
				height = 59;
				break;
			case 1:
				width = 49;
				height = 68;
			}
			break;
		case 4:
			if (counter == 1) {
				fireBullet(posX + 5, posY - 10, (byte) 8);
			}
			break;
		case 6:
			switch (attacking) {
			case 0:
				width = 59;
				height = 65;
				break;
			case 1:
				width = 62;
				height = 87;
			}
			switch (state) {
			case 1:
			case 2:
				switch (attacking) {
				case 0:
					checkCounter(1);
					break;
				case 1:
					++counter;
				}
			}
			// This is the only place phaseTimer advances for the boss, so bossBehavior's walk and
			// attack timing depend on it.
			++phaseTimer;
		}

	}

	public void draw(Graphics graphics) {
		// Loading here makes the type 0, 4, 5 and boss sheets appear on the first draw of such an
		// enemy.
		loadImages();
		switch (type) {
		case 0:
			currentImage = diciImage;
			// From counter 8 on, frame 0 is drawn under the current frame as well.
			if (counter > 7) {
				ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, 0, 0,
						width, height);
			}
			switch (state) {
			case 1:
			case 2:
				// Two counter steps per frame: counter 5 gives frame 2 at x = 34 in the 17 px
				// sheet.
				ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width * (counter / 2), 0,
						width, height);
			}
			break;
		case 1:
			currentImage = image1;
			switch (attacking) {
			case 0:
				switch (state) {
				case 1:
					// Facing state 1 walks with frame 1 and attacks with frame 0; the mirrored
					// sheet swaps the indices, so both facings show the same pose.
					ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width, 0,
							width, height);
					break;
				case 2:
					ImageUtil.drawRegion(graphics, mirroredImage1, camera.toScreenX(posX), posY - height, 0, 0,
							width, height);
				}
				break;
			case 1:
				switch (state) {
				case 1:
					ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, 0, 0,
							width, height);
					break;
				case 2:
					ImageUtil.drawRegion(graphics, mirroredImage1, camera.toScreenX(posX), posY - height, width, 0,
							width, height);
				}
			}
			break;
		case 2:
			currentImage = image2;
			switch (attacking) {
			case 0:
				switch (state) {
				case 1:
					ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, 0, 0, width, height);
					break;
				case 2:
					ImageUtil.drawRegion(graphics, mirroredImage2, camera.toScreenX(posX), posY - height, width * 2, 0,
							width, height);
				}
				break;
			case 1:
				switch (state) {
				case 1:
					ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width * counter, 0,
							width, height);
					break;
				case 2:
					// Mirrored frames run in reverse; counter values outside 0 to 2 draw nothing
					// when facing state 2.
					switch (counter) {
					case 0:
						ImageUtil.drawRegion(graphics, mirroredImage2, camera.toScreenX(posX), posY - height, width * 2, 0,
								width, height);
						break;
					case 1:
						ImageUtil.drawRegion(graphics, mirroredImage2, camera.toScreenX(posX), posY - height, width, 0, width,
								height);
						break;
					case 2:
						ImageUtil.drawRegion(graphics, mirroredImage2, camera.toScreenX(posX), posY - height, 0, 0, width, height);
					}
				}
			}
			break;
		case 3:
			switch (attacking) {
			case 0:
				currentImage = image3;
				switch (state) {
				case 1:
					ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width * counter, 0,
							width, height);
					break;
				case 2:
					switch (counter) {
					case 0:
						ImageUtil.drawRegion(graphics, mirroredImage3, camera.toScreenX(posX), posY - height, width * 2, 0,
								width, height);
						break;
					case 1:
						ImageUtil.drawRegion(graphics, mirroredImage3, camera.toScreenX(posX), posY - height, width, 0,
								width, height);
						break;
					case 2:
						ImageUtil.drawRegion(graphics, mirroredImage3, camera.toScreenX(posX), posY - height, 0, 0,
								width, height);
					}
				}
				break;
			case 1:
				currentImage = image3a;
				switch (state) {
				case 1:
					// Nine charge frames map onto three images: counter 0 to 1, 2 to 5 and 6 to 8.
					switch (counter) {
					case 0:
					case 1:
						ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, 0, 0, width, height);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width, 0, width, height);
						break;
					case 6:
					case 7:
					case 8:
						ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width * 2, 0, width, height);
					}
					break;
				case 2:
					switch (counter) {
					case 0:
					case 1:
						ImageUtil.drawRegion(graphics, mirroredImage3a, camera.toScreenX(posX), posY - height, width * 2, 0,
								width, height);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						ImageUtil.drawRegion(graphics, mirroredImage3a, camera.toScreenX(posX), posY - height, width, 0, width, height);
						break;
					case 6:
					case 7:
					case 8:
						ImageUtil.drawRegion(graphics, mirroredImage3a, camera.toScreenX(posX), posY - height, 0, 0, width, height);
					}
				}
			}
			break;
		case 4:
			currentImage = image4;
			switch (state) {
			case 1:
			case 2:
				ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width * counter, 0,
						width, height);
			}
			break;
		case 5:
			currentImage = image5;
			switch (state) {
			case 1:
			case 2:
				ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width * counter, 0,
						width, height);
			}
			break;
		case 6:
			currentImage = attacking == 0 ? bossWalkImage : bossAttackImage;
			switch (state) {
			case 1:
			case 2:
				switch (attacking) {
				case 0:
					ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width * counter, 0,
							width, height);
					break;
				case 1:
					switch (counter) {
					case 0:
						ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, 0, 0,
								width, height);
						break;
					case 1:
						ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width, 0,
								width, height);
						break;
					case 2:
						ImageUtil.drawRegion(graphics, currentImage, camera.toScreenX(posX), posY - height, width * 2, 0,
								width, height);
					}
				}
			}
		}

	}

	/**
	 * Score is 100 times the type, so type 0 enemies give 0 points. When the boss (type 6) dies,
	 * passLevel is called.
	 */
	private void dieIfDead() {
		if (health <= 0) {
			// The effect gets a screen X, not the world posX.
			int renderX = camera.toScreenX(posX);
			deactivate();
			game.score += 100 * type;
			game.entities.addEffect(renderX, posY);
			if (type == 6) {
				game.passLevel();
			}
		}

	}

	public void collidePlayer(Player player) {
		// Returning here also skips the touchingPlayer update, which keeps its old value while the
		// player is invulnerable.
		if (player.invulnerableTimer > 0) {
			return;
		}
		if (0 == type) {
			// Type 0 hurts only while counter is 4 to 7, which draw shows as frames 2 and 3; the
			// player's hit span depends on player.state.
			if (counter < 4 || counter > 7) {
				return;
			}
			switch (player.state) {
			case 1:
				if (posX < player.posX + 55 && posX + width > player.posX + 28
						&& posY - height < player.posY && posY > player.posY - player.height) {
					player.hurt(10);
				}
				break;
			case 2:
				if (posX < player.posX + 35 && posX + width > player.posX + 10
						&& posY - height < player.posY && posY > player.posY - player.height) {
					player.hurt(10);
				}
			}
		}
		if (5 == type) {
			// Type 5 hurts at most once while player.hitByEnemy is set, and not when the player is
			// on the last life.
			if (counter > 4 || game.lives < 2 || player.hitByEnemy) {
				return;
			}
			switch (player.state) {
			case 1:
				if (posX < player.posX + 40 && posX + width > player.posX + 28
						&& posY - height < player.posY && posY > player.posY - player.height) {
					player.hitByEnemy = true;
					player.hurt(10);
				}
				break;
			case 2:
				if (posX < player.posX + 35 && posX + width > player.posX + 10
						&& posY - height < player.posY && posY > player.posY - player.height) {
					player.hitByEnemy = true;
					player.hurt(10);
				}
			}
		}
		// Contact span is posX + 20 to posX + width against player X + 29 to player X + width; for
		// a type 1 enemy at posX 100 this needs player X + width above 120 and player X + 29 below
		// 154.
		if (posX + 20 < player.posX + player.width && posX + width > player.posX + 29
				&& posY > player.posY - player.height && posY - height < player.posY) {
			touchingPlayer = true;
		} else {
			touchingPlayer = false;
		}

	}

	public boolean collideBullet(Bullet bullet) {
		// Types 0 and 5 are never hit by bullets.
		if (0 == type || 5 == type) {
			return false;
		}
		// Each side is trimmed by 5 px; health is not changed in this method.
		if (posX < bullet.posX + bullet.width - 5 && posX + width - 5 > bullet.posX
				&& posY > bullet.posY - bullet.height && posY - height < bullet.posY) {
			switch (state) {
			case 1:
				// Facing state 1 puts the effect at the box centre, facing state 2 at its left
				// edge.
				game.entities.addBigEffect(camera.toScreenX(posX) + width / 2, posY);
				break;
			case 2:
				game.entities.addBigEffect(camera.toScreenX(posX), posY);
			}
			tag = 2;
			return true;
		} else {
			return false;
		}
	}

}
