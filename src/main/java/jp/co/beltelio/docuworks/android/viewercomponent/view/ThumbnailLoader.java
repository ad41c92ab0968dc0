/*
 * Fills ImageViews with page thumbnails, taking them from a static cache of soft references or
 * rendering them off the UI thread through DocumentRenderer. showThumbnail tags the view with its
 * page position, then either sets a cached bitmap or queues a load. The load renders into a square
 * bitmap on a pool thread and posts it to a Handler on the caller's thread. The Handler shows and
 * caches it only if the view's tag still matches. loadsStarted and ready track whether the newest
 * started load has reported back, and every result calls ThumbnailPopup.finishDismiss.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThumbnailLoader {
    /* ページ位置をキーとする Bitmap のキャッシュ */
    private static HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    /* バックグランドスレッドの管理 */
    private static ThreadPoolExecutor executor = 
    	new ThreadPoolExecutor(1, 2, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Holds the latest position asked of each view; weak keys keep this map from holding views
     * alive.
     */
    private static Map<ImageView, String> tagMap = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private int bitmapSize;
    private volatile boolean ready = true;
    private final AtomicInteger loadsStarted = new AtomicInteger();

    private float scaleFactor = 12.75f;
    
    public ThumbnailLoader(int bitMapSize) {
    	this.bitmapSize = bitMapSize;
    }
    
    /**
     * サムネイルを表示する。キャッシュにない場合はバックグラウンドで描画する。
     * @param position ページ位置
     * @param imageView サムネイルを表示するImageView
     * @param docIndex 文書番号
     * @param pageIndex 文書内のページ番号
     *
     */
    public void showThumbnail(int position, ImageView imageView, int docIndex, int pageIndex) {
    	/* ImageViewに、新しく渡されてきたページ位置をタグ付けする。 */
    	tagMap.put(imageView, ""+position);

    	/* キャッシュにあればそれを表示し、なければ非同期で描画する。*/
    	Bitmap bitmap = getCachedBitmap("" + position);
        // The tag is set before this check, so a slower earlier load for the same view is ignored
        // when it arrives.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            loadThumbnail("" + position, imageView, docIndex, pageIndex);
		}
    }

    /* キャッシュのキーはページ位置のみで、文書番号はキャッシュのキーに含まれていない */
    private Bitmap getCachedBitmap(String position) {
        SoftReference<Bitmap> softBitmap = bitmapCache.get(position);
        return (softBitmap == null) ? null : bitmapCache.get(position).get();
    }
    
    /* キャッシュをクリアする。*/
    public void clearCache() {
    	Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = bitmapCache.entrySet().iterator();
    	while (iter.hasNext()) {
    		Object key = iter.next().getKey();
    		SoftReference<Bitmap> softBitmap = bitmapCache.get(key);
    		if (softBitmap != null && softBitmap.get() != null) {
    			softBitmap.get().recycle();
    		}
    	}
    	bitmapCache.clear();
    }

    /* Executorの待ち行列を初期化する。*/
    public void cancelPendingLoads() {
    	executor.getQueue().clear();
    }
    
    public boolean isReady() {
    	return this.ready;
    }
    
    /* バックグラウンドスレッドを立てて、ページ位置からbitmapを作成する */
    private void loadThumbnail(String position, ImageView imageView, int docIndex, int pageIndex) {
    	final String finalPosition = position;
    	
        final ImageView imageView2 = imageView;
        final int docIndex2 = docIndex;
        final int pageIndex2 = pageIndex;
        
        // A no-argument Handler binds to the calling thread's Looper, so showThumbnail must run on
        // a thread that has one, or the constructor throws.
        final Handler handler = new Handler() {
    		@Override
    		public void dispatchMessage(Message msg) {
    			super.dispatchMessage(msg);
    			/* バックグラウンドスレッドから送られてくる描画結果を受け取り、表示する。
    			 * ImageViewは使い回しされるので、タグを参照して表示するImageViewかチェックする。*/
    			if (msg.obj != null) {
    				// The result is shown and cached only if the view still carries this position,
    				// since views are reused. A load skipped because the popup was closing gives
    				// a null result; it still ends the load, so a pending dismiss completes.
    				String cur_tag = tagMap.get(imageView2);
    				if (cur_tag != null && cur_tag.equals(finalPosition)) {
    					Bitmap b = (Bitmap)msg.obj; 
    					imageView2.setImageBitmap(b);
    					bitmapCache.put(finalPosition, new SoftReference<Bitmap>(b));
    				}
    			}
                ThumbnailPopup.getInstance().finishDismiss();
                // Example: loads 1, 2 and 3 have started; the result for seq 1 arrives while
                // loadsStarted is 3, so ready stays false until seq 3 arrives.
                if (msg.arg1 == loadsStarted.get()) {
                    ready = true;
                }
    		}
    	};
    	
    	/* バックグラウンドで描画を行う */
    	executor.execute(new Runnable() {
    		@Override
    		public void run() {
    			// The sequence number is taken when the task starts, not when it is queued, so
    			// tasks removed by cancelPendingLoads never count.
    			int seq = loadsStarted.incrementAndGet();
    			ready = false;
        		File image = new File(finalPosition);
        		Bitmap b = null;
    			Message msg = Message.obtain();
    			// When a file named by the position string exists, rendering is skipped and a null
    			// result is posted.
    			if (!image.exists()) {
    				try {
                        if (ThumbnailPopup.getInstance().isPopupReady()) {
                            DocumentRenderer docRenderer = DocumentRenderer.getInstance();
                            int paperHeight = docRenderer.getPaperHeight(docIndex2, pageIndex2);
                            int paperWidth = docRenderer.getPaperWidth(docIndex2, pageIndex2);

                            // Example: paper 21000 x 29700 gives 21000 * 12.75 / 2540 = 105 by 149
                            // after truncation. The frame is 149, so orgX = (149 - 105) / 2 + 1 =
                            // 23 and orgY = 1, centring the page.
                            int scaledWidth = (int)((float)paperWidth * scaleFactor / 2540);
                            int scaledHeight = (int)((float)paperHeight * scaleFactor / 2540);

                            int bitmapFrameSize;
                            if (scaledHeight < scaledWidth) {
                                bitmapFrameSize = scaledWidth;
                            } else {
                                bitmapFrameSize = scaledHeight;
                            }
                            float orgX = ((float)bitmapFrameSize - (float)scaledWidth) / 2 + 1f;
                            float orgY = ((float)bitmapFrameSize - (float)scaledHeight) / 2 + 1f;
                            b = Bitmap.createBitmap(bitmapFrameSize, bitmapFrameSize, Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(b);

                            // The position is parsed back to an int as the first argument. The
                            // result overwrites ready until the handler sets it true for the
                            // newest load.
                            ready = DocumentRenderer.getInstance().getThumbnailImage(Integer.parseInt(finalPosition), scaleFactor, bitmapFrameSize, orgX, orgY, paperWidth, paperHeight, canvas, b);
                        }
					} catch (final OutOfMemoryError e) {
						// The partly made bitmap is recycled and null is posted, so the handler
						// still ends the load.
						if (b != null && !b.isRecycled()) {
							b.recycle();
						}
						b = null;
					}
        		}
    			msg.obj = b;
    			msg.arg1 = seq;
    			handler.sendMessage(msg);
    		}
    	});
    }
}
