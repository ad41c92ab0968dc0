/*
 * Checks the PageView inside DWViewer's DocumentView after report.xdw is opened with
 * EditPageViewTest.open and drawn once into a bitmap of the view's size. NATIVE graphics mode
 * makes Robolectric actually rasterise, so pixel values can be asserted. The zoom test reads the
 * target scale of the ZoomAnimation that zoomToScale starts rather than running it.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The page shown by DWViewer's pager: drawing and zoom limits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PageView pageView;
    private Bitmap bitmap;

    @Before
    public void setUp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        pageView = EditPageViewTest.open(activity, DocumentLoaderTest.copy(folder, "report.xdw")).getDocumentView().getPageView();
        bitmap = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
        pageView.draw(new Canvas(bitmap));
    }

    @After
    public void tearDown() {
        DocumentLoader.closeDocument3();
    }

    @Test
    public void firstDrawFitsThePageInTheView() {
        PageLayout page = pageView.getPage();
        // On first draw the current dpi equals the fit dpi. The centre pixel is opaque white while
        // the pixel at (1, 1) differs, so the page doesn't cover the corner of the view.
        assertEquals(page.getPageFitDpi(), page.getCurrentDpi(), 0.001f);
        assertEquals(0xffffffff, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        assertNotEquals(0xffffffff, bitmap.getPixel(1, 1));
    }

    @Test
    public void zoomStopsAtFourTimesFitAndAtFit() {
        // A request for 10 is held to a target of 4. onAnimationEnd is called by hand to finish
        // that zoom, and a request for 0.5 is then raised to 1.
        pageView.zoomToScale(10f, false);
        ZoomAnimation zoom = (ZoomAnimation) pageView.getAnimation();
        assertEquals(4f, zoom.getToScaleX(), 0.001f);
        pageView.onAnimationEnd(zoom);
        pageView.zoomToScale(0.5f, false);
        assertEquals(1f, ((ZoomAnimation) pageView.getAnimation()).getToScaleX(), 0.001f);
    }
}
