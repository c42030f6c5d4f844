/*
 * Models one sprite that enters from a random screen edge, drifts across at a slight tilt and is
 * re-rolled once it leaves the screen. The constructor and restart pick the edge, image, size,
 * frame, velocity and timers. update counts down the start timers, then moves the particle each
 * tick and steps the animation frame. draw copies the current frame cell of the scaled sprite
 * strip onto the canvas at the particle's position.
 */
package com.ellabex.eyesonscreenprank.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.ellabex.eyesonscreenprank.utils.Common;

import java.util.Random;

public class Particle {
    private Point2D position;

    private Point2D speed;
    /**
     * Edge the particle enters from; it fixes the start position, which velocity component is the
     * main one, and whether updateMovement adds or subtracts speed.
     */
    private int DIR;

    private int DIR_LEFT = 1;
    private int DIR_RIGHT = 2;
    private int DIR_TOP = 3;
    private int DIR_BOTTOM = 4;
    private int DIR_TOP_BOTTOM = 5;
    private int DIR_LEFT_RIGHT = 6;
    private int DIR_ALL = 7;
    /**
     * With DIR_ALL, getRandomDir picks any of the four single edges between DIR_LEFT and
     * DIR_BOTTOM.
     */
    private int MAIN_DIR = DIR_ALL;

    private int speedRandomFactor = 2;
    private int speedMinAngle = 5;
    private int speedMaxAngle = 25;
    private int sizeStep = 8;

    private int sizeWidthMax = 160;
    private int sizeHeightMax = 160;
    private int sizeRandomFactor = 24;
    private int[] sizesWidth;
    private int[] sizesHeight;

    private int pwidth;
    private int pheight;
    private int swidth, sheight;

    private int currentFrame;
    /**
     * Frame count per animation row; with one entry of 15 and animationState 0, frames cycle from
     * 0 to 14.
     */
    private int[] spriteFrames = {15};
    private int animationState = 0;
    private int animationColumns = 15;
    private Bitmap texture;
    private Context context;

    private int turnAngleMin = 0;
    private int turnAngleMax = 0;
    private int turnAngle;
    private int turnTimeoutMin = 0;
    private int turnTimeoutMax = 0;
    private int turnTimeout;
    private int delayMin = 0;
    private int delayMax = 300;
    private int delay;
    private int delayRestartMin = 0;
    private int delayRestartMax = 0;
    private int waitTimeoutMin = 0;
    private int waitTimeoutMax = 0;
    private int waitTimeout;
    private int waitDurationMin = 0;
    private int waitDurationMax = 0;
    private int waitDuration;
    private boolean isHidden = true;
    private boolean restartHidden = true;
    private int id;
    /**
     * Stays false until delay, waitTimeout and turnTimeout have all reached zero in update;
     * restart does not set it back to false.
     */
    private boolean canMove;

    public Particle(Context context, int screenWidth, int screenHeight, int id) {
        this.context = context;
        this.swidth = screenWidth;
        this.sheight = screenHeight;
        this.id = id;

        // Builds descending size tables: the last index holds 160 - 8 = 152, and each lower index
        // is 8 smaller (144, 136, ...), so a higher size setting gives a bigger particle.
        int numberSize = Common.SIZE_MAX;
        sizesWidth = new int[numberSize];
        for (int k = 0; k < numberSize; k++) {
            sizesWidth[numberSize - 1 - k] = (sizeWidthMax - sizeStep * (k + 1));
        }
        sizesHeight = new int[numberSize];
        for (int k = 0; k < numberSize; k++) {
            sizesHeight[numberSize - 1 - k] = (sizeHeightMax - sizeStep * (k + 1));
        }

        // Order matters: DIR must be set before the velocity, and getResizedBitmap sets pwidth and
        // pheight, which both position helpers read.
        DIR = getRandomDir();
        currentFrame = getRandomFrame();
        speed = getRandomVelocity();
        texture = getResizedBitmap();
        delay = Common.randInt(delayMin, delayMax);
        waitTimeout = Common.randInt(waitTimeoutMin, waitTimeoutMax);
        waitDuration = Common.randInt(waitDurationMin, waitDurationMax);
        turnTimeout = Common.randInt(turnTimeoutMin, turnTimeoutMax);
        turnAngle = Common.randInt(turnAngleMin, turnAngleMax);

        // A visible start drops the delay so the particle can move at once; otherwise it waits
        // just off its entry edge.
        if (!isHidden) {
            position = getRandomVisiblePosition();
            delay = 0;
        } else {
            position = getRandomInvisiblePosition();
        }

    }

    /**
     * Fixed MAIN_DIR values map to themselves; the pair and all modes draw a random value between
     * their bounds, and an unknown mode falls back to DIR_TOP.
     */
    private int getRandomDir() {
        return MAIN_DIR == DIR_LEFT ? DIR_LEFT : MAIN_DIR == DIR_RIGHT ? DIR_RIGHT :
                MAIN_DIR == DIR_TOP ? DIR_TOP : MAIN_DIR == DIR_BOTTOM ? DIR_BOTTOM : MAIN_DIR == DIR_TOP_BOTTOM ? Common.randInt(DIR_TOP, DIR_BOTTOM) :
                        MAIN_DIR == DIR_LEFT_RIGHT ? Common.randInt(DIR_LEFT, DIR_RIGHT) : MAIN_DIR == DIR_ALL ? Common.randInt(DIR_LEFT, DIR_BOTTOM) : DIR_TOP;
    }

    public void update(int sWidth, int sHeight) {
        swidth = sWidth;
        sheight = sHeight;

        // Start timers only count down before the first move; the tick where all three reach zero
        // also performs a move.
        if (!canMove) {
            if (delay > 0) delay--;
            if (waitTimeout > 0) waitTimeout--;
            if (turnTimeout > 0) turnTimeout--;

            if (delay <= 0 && waitTimeout <= 0 && turnTimeout <= 0) {
                canMove = true;
                updateMovement();
            }
        } else {
            updateMovement();
        }

        // Wraps within the current row, then offsets by the row start; for example, frame 14
        // becomes 15 % 15 = 0 in row 0.
        currentFrame = ((++currentFrame) % spriteFrames[animationState]) + (spriteFrames[animationState] * animationState);
    }

    private void updateMovement() {
        // LEFT and TOP start before the screen and add speed; RIGHT and BOTTOM start past it and
        // subtract. Each branch restarts once the sprite is fully past the far edge or has drifted
        // off either side.
        if (DIR == DIR_LEFT) {
            position.add(speed);
            if (position.getX() > swidth || position.getY() > sheight || position.getY() < -pheight) {
                restart(swidth, sheight);
            }
        } else if (DIR == DIR_RIGHT) {
            position.sub(speed);
            if (position.getX() < -pwidth || position.getY() > sheight || position.getY() < -pheight) {
                restart(swidth, sheight);
            }
        } else if (DIR == DIR_TOP) {
            position.add(speed);
            if (position.getY() > sheight || position.getX() > swidth || position.getX() < -pwidth) {
                restart(swidth, sheight);
            }
        } else if (DIR == DIR_BOTTOM) {
            position.sub(speed);
            if (position.getY() < -pheight || position.getX() > swidth || position.getX() < -pwidth) {
                restart(swidth, sheight);
            }
        }
    }

    public void restart(int sWidth, int sHeight) {
        swidth = sWidth;
        sheight = sHeight;
        DIR = getRandomDir();
        texture = getResizedBitmap();
        currentFrame = getRandomFrame();
        speed = getRandomVelocity();
        // Same re-roll as the constructor, but the delay uses the restart range. The texture is
        // re-rolled before the position so the new pwidth and pheight are used.
        delay = Common.randInt(delayRestartMin, delayRestartMax);
        waitTimeout = Common.randInt(waitTimeoutMin, waitTimeoutMax);
        waitDuration = Common.randInt(waitDurationMin, waitDurationMax);
        turnTimeout = Common.randInt(turnTimeoutMin, turnTimeoutMax);
        turnAngle = Common.randInt(turnAngleMin, turnAngleMax);

        if (!restartHidden) {
            position = getRandomVisiblePosition();
            delay = 0;
        } else {
            position = getRandomInvisiblePosition();
        }

    }

    public void draw(Canvas canvas) {
        // Selects column currentFrame in the strip; the destination has the same size as the cell,
        // so the frame is drawn unscaled at the position.
        int srcX = currentFrame * pwidth;
        int srcY = animationState;
        Rect src = new Rect(srcX, srcY, srcX + pwidth, srcY + pheight);
        Rect dst = new Rect((int) position.getX(), (int) position.getY(), (int) position.getX() + pwidth, (int) position.getY() + pheight);
        canvas.drawBitmap(texture, src, dst, null);
    }


    public Bitmap getResizedBitmap() {
        int[] textures = Common.getImageTypes(context, context.getResources(), context.getPackageName(), Common.IMAGES_EXTRA);
        int rndID = Common.randInt(0, textures.length - 1);
        int textureID = textures[rndID];

        Bitmap decodedBitmap = BitmapFactory.decodeResource(context.getResources(), textureID);
        int sizeOffset = Common.randInt(0, sizeRandomFactor);
        // getSize is read as 1-based into the size tables. The same offset goes to width and
        // height, so the particle keeps the table's proportions, for example 152 + 10 = 162.
        pwidth = sizesWidth[Common.getSize(context) - 1] + sizeOffset;
        pheight = sizesHeight[Common.getSize(context) - 1] + sizeOffset;

        // Scales the whole sheet so each cell is exactly pwidth by pheight; a 162-pixel particle
        // gives a 2430 by 162 strip.
        int mWidth = (pwidth * animationColumns);
        int mHeight = (pheight * spriteFrames.length);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(decodedBitmap, mWidth, mHeight, false);
        return resizedBitmap;
    }

    private Point2D getRandomVelocity() {
        float x, y;
        // Tilts the motion 5 to 25 degrees either way off the axis. For example, speed 10 at 20
        // degrees gives a main component of about 9.40 and a drift of about plus or minus 3.42.
        // Cosine stays positive within this range, so the sign of the motion comes from add or sub
        // in updateMovement.
        int spd = Common.getSpeed(context) + Common.randInt(0, speedRandomFactor);

        boolean isPositive = new Random().nextBoolean();
        int sign = isPositive ? 1 : -1;
        int angle = Common.randInt(speedMinAngle, speedMaxAngle) * sign;
        if (DIR == DIR_LEFT || DIR == DIR_RIGHT) {
            x = (float) Math.cos((angle * Math.PI) / 180.0) * spd;
            y = (float) Math.sin((angle * Math.PI) / 180.0) * spd;
        } else {
            x = (float) Math.sin((angle * Math.PI) / 180.0) * spd;
            y = (float) Math.cos((angle * Math.PI) / 180.0) * spd;
        }
        return new Point2D(x, y);
    }

    private int getRandomFrame() {
        int startID, endID;
        // Row 0 picks from 0 to its frame count minus one; later rows pick from the previous row's
        // count plus one up to their own count.
        if (animationState == 0) {
            startID = 0;
            endID = spriteFrames[animationState] - 1;
        } else {
            startID = spriteFrames[animationState - 1] + 1;
            endID = spriteFrames[animationState];
        }
        return Common.randInt(startID, endID);
    }

    private Point2D getRandomVisiblePosition() {
        // Keeps the whole sprite on screen by limiting the top-left corner to the screen size
        // minus the sprite size.
        return new Point2D(Common.randInt(0, swidth - pwidth), Common.randInt(0, sheight - pheight));
    }

    private Point2D getRandomInvisiblePosition() {
        // Places the sprite just outside its entry edge, at a random offset along that edge; any
        // other DIR uses the top edge.
        return DIR == DIR_LEFT ? new Point2D(-pwidth, Common.randInt(0, sheight - pheight))
                : DIR == DIR_RIGHT ? new Point2D(swidth, Common.randInt(0, sheight - pheight)) :
                DIR == DIR_TOP ? new Point2D(Common.randInt(0, swidth - pwidth), -pheight) :
                        DIR == DIR_BOTTOM ? new Point2D(Common.randInt(0, swidth - pwidth), sheight) :
                                new Point2D(Common.randInt(0, swidth - pwidth), -pheight);
    }

}
