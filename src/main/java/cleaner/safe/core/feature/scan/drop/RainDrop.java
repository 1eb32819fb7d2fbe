/*
 * One drop for RainView. reset picks a new random start, speed factor and alpha using maxX and
 * maxY, so those must be set before reset is called.
 */
package cleaner.safe.core.feature.scan.drop;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.Random;

/**
 * RainView 的一滴雨：位置、下落速度，落出边界后由 reset 回到顶部
 */
public class RainDrop {

    private static final Random RANDOM = new Random();

    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 每帧下落的像素（样式 RainView 第 1 项），乘以每滴的 speedFactor
    public final float speed;
    public float speedFactor;
    public float x;
    public float y;
    public int maxX;
    public int maxY;

    public RainDrop(TypedArray attributes, Bitmap bitmap) {
        this.bitmap = bitmap;
        // Read from index 1 of the style, defaulting to 8 pixels when unset.
        speed = attributes.getDimension(1, 8F);
    }

    public void reset() {
        x = RANDOM.nextFloat() * maxX;
        // 从顶部上方随机高度开始落下
        y = -RANDOM.nextFloat() * maxY;
        // Speed factor lies in [0.5, 1.5) and alpha in 100..255; with maxX 0 every drop starts at
        // x 0.
        speedFactor = 0.5F + RANDOM.nextFloat();
        paint.setAlpha(100 + RANDOM.nextInt(156));
    }
}
