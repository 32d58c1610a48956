/*
 * Makes a four-character picture captcha. createBitmap picks random characters, stores them as the
 * current code and draws them with random colours, offsets and boldness, plus three random lines,
 * on a 120x50 white bitmap. getCode returns the text behind the most recent bitmap, so a check
 * must happen after createBitmap and before the next call. getInstance creates one static instance
 * on first use and then reuses it, so its callers share one current code.
 */
package com.torvelio.zbmang.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码
 */
public class Code {

    /**
     * 54 characters: it leaves out 0, 1, i, l, o, I, L and O.
     */
    private static final char[] CHARS = {
            '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't',
            'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'M',
            'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };

    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 120, HEIGHT = 50;
    private static final int FONT_SIZE = 36;
    private static final int LINE_NUMBER = 3;

    private static Code bmpCode;

    private String code;
    private Random random = new Random();

    public static Code getInstance() {
        if (bmpCode == null) {
            bmpCode = new Code();
        }
        return bmpCode;
    }

    /**
     * 生成新的验证码并画到图片上
     */
    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        // Set before drawing, so getCode always matches the bitmap that is returned.
        code = sb.toString();

        Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bp);
        c.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(FONT_SIZE);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // Each character gets its own 27 px column starting at x = 10 and is shifted right by
            // 0–5 px, with the baseline 12–17 px above the bottom. For example, the fourth
            // character (i = 3) lands at x 91–96 with baseline y 33–38.
            c.drawText(String.valueOf(code.charAt(i)), 10 + i * 27 + random.nextInt(6),
                    HEIGHT - 12 - random.nextInt(6), paint);
        }
        //干扰线
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            paint.setStrokeWidth(2);
            c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bp;
    }

    /**
     * 最近一次生成的验证码
     */
    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel is 0–179, so no stroke comes close to the white background.
        return Color.rgb(random.nextInt(180), random.nextInt(180), random.nextInt(180));
    }
}
