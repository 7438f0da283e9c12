/*
 * Shows the pages of a PDF or slide file one at a time, lets the user zoom, pan and move between
 * pages, and edits the slide list by reordering, marking, adding and saving slides. A page is
 * requested through showPage, which either reuses a cached page image via ensurePageLoaded or asks
 * FileOpener for it; the result reaches loadBitmap, which decodes the image, fits it to the screen
 * and calls setCurrentPage to sync the counter, thumbnails and buttons. Display transforms are
 * shared between the fit, zoom and touch code: drawMatrix is always rebuilt as baseMatrix followed
 * by zoomMatrix. Slide edits change sortOrder values in the shared slides list and enable the save
 * button, and onSaveClicked then returns, overwrites or saves them. onCreate must run initViews
 * before the first showPage, because showPage and loadSlides read fields that initViews fills.
 */
package asia.proxure.keepdata.pdf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.BitmapHolder;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.FileMoveHelper;
import asia.proxure.keepdata.FileOpener;
import asia.proxure.keepdata.FileSendHelper;
import asia.proxure.keepdata.SelectableListAdapter;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.EntryComparator;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.ShareState;
import asia.proxure.shareserver.SlideInfo;

import jp.co.nsw.appnow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class PdfPageEditorView extends BaseActivity {

	String tag = "PdfPageEditorView";
	ImageView imageView;
	LinearLayout titlePanel, bottomPanel;
	TextView fileNameText;
	ImageButton flickButton;
	private ImageButton slideInfoButton;
	ImageButton changeNumButton;
	ImageButton addOrDelButton;
	private ImageButton addPageButton;
	Button saveSlideButton;
	/**
	 * Screen mode requested by the caller through the ACTION_ID extra. It stays 5 when no extras
	 * arrive, and initViews resets it to 5 for slide files.
	 */
	int actionId = 5;
	FileInfo openFileInfo = null;
	ShareState retSlideInfo = null;
	private AppBean appBean = null;
	private PrefStore prefStore = null;
	DialogHelper confirmDialog = null;
	boolean initialized = false;
	boolean pageLoaded = false;
	/**
	 * SlideInfo entries for the open file, kept in display order. Each entry's sortOrder is its
	 * edit state: 0 means untouched, -1 means marked (counted in checkedCount), and 1 means newly
	 * added in multi-select mode.
	 */
	List slides = null;
	/**
	 * Slides added in multi-select mode; onSaveClicked hands this list back to the caller when
	 * actionId is 26. It stays null until the first addition.
	 */
	private List newSlides = null;
	/**
	 * Number of slides whose sortOrder is -1. loadSlides resets it, and toggleSlideSelection uses
	 * it to refuse marking every slide.
	 */
	private int checkedCount = 0;
	Bitmap bitmap;
	/**
	 * Set after a reorder or insertion. When true, the save button stays enabled whatever the
	 * sortOrder values are.
	 */
	boolean modified = false;
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();

	FileInfo currentFile = null;
	/**
	 * One-based number of the page on screen. slideIndex holds the zero-based index of the page
	 * last requested.
	 */
	int currentPage = 1;
	int slideIndex = 0;
	int pageCount = 1;
	Point viewSize = new Point();
	/**
	 * Fit factor from the last fitToView, capped at 2.
	 */
	float scale = 1;
	/**
	 * Scale last applied by fitToScreen; fitToView and centerOn reset it to 0.
	 */
	float fitScale = 0;
	PageItem pageItem = null;
	PageLoader pageLoader = null;
	private Button selectPageButton = null;
	ImageButton leftButton = null;
	ImageButton rightButton = null;
	Gallery thumbGallery = null;
	PageGalleryAdapter galleryAdapter = null;
	final Runnable advanceRunnable = new AdvancePageRunnable(this);

	/**
	 * 1 while a single-finger drag is in progress, 0 otherwise. Only mode 1 lets ACTION_MOVE pan
	 * the image.
	 */
	private int touchMode = 0;
	private PointF touchStart = new PointF();
    /**
     * Places the fitted image in the centre of the view. zoomMatrix holds the user's zoom and pan
     * on top of it, and drawMatrix is the product of the two that is given to the ImageView.
     */
    Matrix baseMatrix = new Matrix();
    Matrix zoomMatrix = new Matrix();
    final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector.OnScaleGestureListener zoomListener = new ZoomListener(
            this);
	final BitmapHolder bitmapHolder = new BitmapHolder(null);
    private final GestureDetector.SimpleOnGestureListener gestureHandler = new GestureHandler(this);
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * Obtain scale factor from the given matrix.
     */
    float getScaleFactor(Matrix matrix) {
        // Matrix.getValues fills a 3x3 matrix in row-major order, so nine slots are needed. Only
        // the horizontal scale is returned; every scale applied in this class uses the same factor
        // on both axes.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * ページを表示する
     */
    void showPage(int pageNum) {
        // Cleared until the page is drawn, so gotoPage ignores requests while a load is in
        // progress.
        pageLoaded = false;
        slideIndex = pageNum - 1;
        // When thumbnails already exist and the page image is cached or being waited for, no
        // network request is made. ensurePageLoaded returns true in both of those cases.
        if (pageItem.getPages() != null && ensurePageLoaded(slideIndex))
            return;

        // ネットワークが使えない場合
        if (!confirmDialog.isNetworkAvailable()) {
            confirmDialog.showTitledMessage(R.string.network_errtitle,
                    R.string.network_errmsg);
            // Set back to true so that navigation is not blocked forever after the error.
            pageLoaded = true;
            return;
        }

        // ページを開く
        FileOpener helper = new FileOpener(this, appBean);
        helper.setShareMode(true);
        // For a slide file, each slide points into its own source document. currentFile is rebuilt
        // from the slide's path, its file name is taken from the text after the last '/', and the
        // page index comes from the slide's PDF page number. For a plain PDF, currentFile is
        // already openFileInfo (set in initViews) and the page number is used directly.
        if (FileTypes.isSlideFile(openFileInfo.getParentPath())) {
            SlideInfo slideInfo = (SlideInfo) slides.get(slideIndex);
            currentFile = new FileInfo();
            String reLoadName = slideInfo
                    .getFullPath();
            currentFile.setFolderPath(openFileInfo.getFullPath());
            currentFile
                    .setFullPath(reLoadName);
            currentFile.setParentPath(reLoadName
                    .substring(reLoadName.lastIndexOf("/") + 1));
            currentFile.setFlag(openFileInfo.getFlag());
            currentFile.setModified(null);
            currentFile.setSize(0);
            helper.setPageIndex(slideInfo.getPdfPageNo());
        } else {
            helper.setPageIndex(pageNum);
        }

        // The listener is attached after open() is called. This relies on FileOpener
        // delivering its result asynchronously.
        helper.openItem(currentFile, actionId);
        helper.setResultListener(new PageLoadHandler(this));
    }

    /**
     * ギャラリーを構成する
     */
    void setupGallery(int pageNum, String requestName, int mode) {
        // The page list is built only on the first call. Later calls only update one item and
        // restart the loader.
        if (pageItem.getPages() == null) {
            // 初回のみ必要
            if (actionId == 19) {
                // When actionId is 19, values from CarrierSettings are stored in currentFile's
                // owner fields before the page list is built from currentFile.
                currentFile.setOwnerId(CarrierSettings.getFontName());
                currentFile.setOwnerName(CarrierSettings.getFontPath());
            }
            if (FileTypes.isSlideFile(openFileInfo.getParentPath())) {
                // Slide files get one thumbnail per entry in slides. A PDF's page count comes from
                // PrefStore instead, and every page shares requestName.
                pageCount = slides.size();
                pageItem.addPages(slides, appBean.getTempPath(), mode);
            } else {
                pageCount = prefStore.getPdfPageCount();
                pageItem.initPages(currentFile, pageCount, requestName);
            }

            galleryAdapter = new PageGalleryAdapter(getApplicationContext(),
                    thumbGallery, pageItem);
            thumbGallery.setAdapter(galleryAdapter);
            pageLoader = new PageLoader(PdfPageEditorView.this, pageItem);
            // The background loader starts from pageNum, so the requested page's neighbourhood is
            // fetched first.
            pageLoader.start(pageNum);
        } else {
            if (mode == 0) {
                // On later calls, pageNum is used directly as an index into the page list. In mode
                // 0 that item is marked loaded with its own cache key.
                PageItem item = (PageItem) pageItem.getPages().get((int) pageNum);
                item.setLoaded(true, item.getCacheKey());
                pageItem.getPages().set(pageNum, item);
            }
            pageLoader.start(pageNum);
        }
    }

    /**
     * Move bitmap to ensure the specified focus point is on view center.
     */
    void centerOn(MotionEvent event) {
        if (bitmapHolder != null) {
            float[] drawMatrixVals = new float[9];
            drawMatrix.getValues(drawMatrixVals);

            // Get current offset
            float currScale = drawMatrixVals[Matrix.MSCALE_X];
            float offsetX = drawMatrixVals[Matrix.MTRANS_X];
            float offsetY = drawMatrixVals[Matrix.MTRANS_Y];

            // Calculate the displacement from previous center to input point.
            // Scale the displacement by current factor
            // so that the center still be there after enlargement.
            float centerX = viewSize.x / 2.0F;
            float centerY = viewSize.y / 2.0F;
            // Example: with offset 0, scale 2 and a touch at x=400 in a 1080-pixel-wide view,
            // prevCenterX is 200 and adjustX is 540-200=340.
            float prevCenterX = offsetX + ((event.getX() - offsetX) / currScale);
            float prevCenterY = offsetY + ((event.getY() - offsetY) / currScale);

            // Adjust offset by difference between previous center to screen
            // center.
            float adjustX = centerX - prevCenterX;
            float adjustY = centerY - prevCenterY;

            // Transform center to screen center
            zoomMatrix.setScale(1.0F, 1.0F);
            zoomMatrix.postTranslate(adjustX, adjustY);

            // Create the complete matrix that will transform the bitmap
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            imageView.setImageMatrix(drawMatrix);
            fitScale = 0.0F;
        }
    }

    /**
     * ビットマップをビューに合わせる(小さい方)
     */
    private void fitToView(BitmapHolder bh, Matrix matrix, boolean rectInView) {
        fitScale = 0.0F;

        // 表示倍率を計算する
        viewSize = getScreenSize();
        float imgW = bh.getDisplayWidth();
        float imgH = bh.getDisplayHeight();
        float wFactor = viewSize.x / imgW;
        float hFactor = viewSize.y / imgH;
        // The smaller ratio keeps the whole image visible. Example: a 540x800 image on a 1080x1920
        // view gives ratios 2.0 and 2.4, so the factor is 2 (the cap) and the image is 1080x1600
        // on screen.
        float factor = Math.min(wFactor, hFactor);
        // ... 2倍を超えて拡大表示しない
        factor = Math.min(factor, 2f);
        scale = factor;

        if (rectInView) {
            zoomMatrix.reset();
            // The scale is applied around the point that leaves the scaled image centred. In the
            // example above that point is (0, 160).
            zoomMatrix.postScale(scale, scale,
                    (viewSize.x - imgW * scale) / 2,
                    (viewSize.y - imgH * scale) / 2);
        }

        // 画像を中央に表示する
        matrix.reset();
        // baseMatrix only translates: it centres the image at its fitted size, and zoomMatrix adds
        // the scaling.
        matrix.postTranslate((viewSize.x - imgW * scale) / 2,
                (viewSize.y - imgH * scale) / 2);
    }

    /**
     * スライドを選択/解除する
     */
    private void updateSlideSelection(SlideInfo slide, int index) {
        // Cycles a slide's state. -1 goes back to 0 and is uncounted, 0 goes to -1 and is counted,
        // and 1 (an addition in multi-select mode) is removed from both slides and newSlides. The
        // matching thumbnail gets the new state only for slide files.
        if (slide.getSortOrder() == -1) {
            checkedCount--;
            slide.setSortOrder(0);
            slides.set(index, slide);
        } else if (slide.getSortOrder() == 1) {
            SlideInfo removed = (SlideInfo) slides.remove(index);
            if (newSlides != null) {
                newSlides.remove(removed);
            }
        } else if (slide.getSortOrder() == 0) {
            checkedCount++;
            slide.setSortOrder(-1);
            slides.set(index, slide);
        }
        if (FileTypes.isSlideFile(openFileInfo.getParentPath())) {
            PageItem item = null;
            // The size check keeps an index from a list that has just shrunk from reaching past
            // the thumbnail list.
            if (pageItem.getPages() != null && pageItem.getPages().size() > index) {
                item = (PageItem) pageItem.getPages().get(index);
            }
            if (item != null) {
                item.setState(slide.getSortOrder());
            }
        }
    }

    /**
     * スライドを配信する
     */
    void sendSlide(ShareState slideInfo) {
        // Wraps the share state in a single FileInfo: the root item id becomes the folder and the
        // label becomes the name. It is sent with request code 23, and ResultHandler receives the
        // outcome with the original ShareState.
        List uploadFiles = new ArrayList();
        FileInfo uploadFile = new FileInfo();
        uploadFile.setFolderPath(slideInfo.getRootItem().getId());
        uploadFile.setParentPath(slideInfo.getLabel());
        uploadFiles.add(uploadFile);

        FileSendHelper sendHelper = new FileSendHelper(this);
        sendHelper.setCurrentPath(slideInfo.getRootItem().getId());
        sendHelper.execute(uploadFiles, 23);
        sendHelper
                .setListener(new ResultHandler(this, slideInfo));
    }

    /**
     * スライドをロードする
     *
     * @param slideInfos
     * @param keepState
     */
    void loadSlides(ShareState slideInfos, boolean keepState) {
        // When keepState is true, the existing list is extended instead of replaced. checkedCount
        // is reset in both cases.
        if (!keepState)
            slides = new ArrayList();
        checkedCount = 0;
        if (slideInfos != null) {
            SlideInfo slideInfo = null;
            for (int i = 0; i < slideInfos.getGroups().size(); i++) {
                slideInfo = (SlideInfo) slideInfos.getGroups().get(i);
                // Multi-select mode takes only the group whose path equals the open PDF. Its
                // children get that path and state 0, and the loop then stops.
                if (isMultiSelectMode()) {
                    String filePath = currentFile.getPath();
                    if (slideInfo.getFullPath().equals(filePath)) {
                        for (int j = 0; j < slideInfo.getChildSlides().size(); j++) {
                            SlideInfo slide = (SlideInfo) slideInfo
                                    .getChildSlides().get(j);
                            slide.setFullPath(slideInfo.getFullPath());
                            slide.setSortOrder(0);
                            slides.add(slide);
                        }
                        break;
                    }
                } else if (FileTypes.isSlideFile(openFileInfo.getParentPath())) {
                    // In slide files, image entries are kept whole, while document entries are
                    // expanded into their child slides, each of which takes the parent's path.
                    if (FileTypes.isImageFile(slideInfo.getFullPath())) {
                        slides.add(slideInfo);
                    } else {
                        SlideInfo childSlide = null;
                        for (int j = 0; j < slideInfo.getChildSlides().size(); j++) {
                            childSlide = (SlideInfo) slideInfo
                                    .getChildSlides().get(j);
                            childSlide.setFullPath(slideInfo.getFullPath());
                            // With keepState, only children already in state -1 are kept, and they
                            // take the parent's sortOrder. Without it, every child is reset to 0.
                            if (keepState && childSlide.getSortOrder() == -1) {
                                childSlide.setSortOrder(slideInfo.getSortOrder());
                                slides.add(childSlide);
                            } else if (!keepState) {
                                childSlide.setSortOrder(0);
                                slides.add(childSlide);
                            }
                        }
                    }
                }
            }
            if (FileTypes.isSlideFile(openFileInfo.getParentPath())) {
                // Sorting with EntryComparator(0) puts the flattened slides in display order for
                // slide files.
                Collections.sort(slides, new EntryComparator(0));
            }
        }
    }

    /**
     * ビットマップをロードする
     *
     * @param requestName
     * @param dispPageNum
     */
    void loadBitmap(String requestName, int dispPageNum) {
        try {
            // The previous bitmap is recycled and detached before decoding, so only one full page
            // image is in memory at a time.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            imageView.setImageBitmap(null);

            // 後ろからページ進行する場合
            if (dispPageNum < currentPage) {
                imageView.setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.show_prev_page));
            }
            // 前からページ進行する場合
            else if (dispPageNum > currentPage) {
                imageView.setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.show_next_page));
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The first decode reads only the dimensions, which the sample size is worked out
            // from.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(requestName, opt);
            // 画面に合わせてリサンプルする
            viewSize = getScreenSize();
            // The two operands are integers, so these divisions drop the fraction. Example: a
            // 2000x3000 image on a 600x1000 view gives 3 and 3. Halving gives 1.5, which is
            // rounded up, so inSampleSize is 2.
            float hFactor = opt.outHeight / viewSize.y;
            float wFactor = opt.outWidth / viewSize.x;
            float factor = Math.max(hFactor, wFactor);
            factor = factor / 2;
            int f = (int) factor;
            if ((factor - f) > 0) {
                f++;
            }
            opt.inSampleSize = f;
            opt.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(requestName, opt);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                bitmapHolder.setBitmap(bitmap);
                // The zoom matrix is reset here too (rectInView is true), so each new page starts
                // at the fitted scale.
                fitToView(bitmapHolder, baseMatrix, true);
                // Create the complete matrix that will transform the bitmap
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(zoomMatrix);
                imageView.setImageMatrix(drawMatrix);
                setCurrentPage(dispPageNum);
            } else {
                Toast.makeText(this, R.string.bitmap_decode_error, Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            Toast.makeText(this,
                    R.string.bitmap_decode_error, Toast.LENGTH_LONG).show();
        }
        // Reached on success, on decode failure and on exceptions, so gotoPage is never left
        // blocked.
        pageLoaded = true;
    }

    /**
     * スライドを保存する
     */
    void saveSlides(boolean overwrite) {
        FileMoveHelper helper = new FileMoveHelper(this);
        // The FileMoveHelper receives the share state from the caller, the edited slides and the
        // file name. DocumentLoadHandler receives the outcome together with the overwrite choice.
        helper.startSlideSave(retSlideInfo, slides, openFileInfo.getParentPath(), overwrite);
        helper.setListener(new DocumentLoadHandler(this,
                overwrite));
    }

    /**
     * マルチ選択モードか否か
     */
    private boolean isMultiSelectMode() {
        // Multi-select is limited to PDFs opened with actionId 25 or 26; it picks pages instead of
        // editing an existing slide list.
        return FileTypes.isPdfFile(openFileInfo.getParentPath())
                && (actionId == 25 || actionId == 26);
    }

    /**
     * ページがロードされているかを確かめる
     *
     * @param seq
     * @return
     */
    private boolean ensurePageLoaded(int seq) {
        boolean loaded = false;
        // seq is zero-based. The item's cache key is used as a file path, so an entry marked
        // loaded whose file has since disappeared is treated as not loaded.
        PageItem item = (PageItem) pageItem.getPages().get(seq);
        File file = new File(item.getCacheKey());
        if (item.isLoaded() && file.exists()) {
            // The loader is restarted from this page only while it is still running and has not
            // been told to stop.
            if (!pageLoader.isFinished() && !pageLoader.isStopRequested()) {
                pageLoader.start(seq);
            }
            loadBitmap(item.getCacheKey(), seq + 1);
            loaded = true;
        } else {
            // When the page is not cached, the loader is stopped. If it is still running,
            // LoaderWaitThread waits for it in the background and a progress dialog covers the
            // wait. Returning true then stops showPage from opening the page itself. If the loader
            // has already finished, false is returned and showPage fetches the page directly.
            pageLoader.stop();
            if (!pageLoader.isFinished() && pageLoader.isStopRequested()) {
                // 読み込みの完了を別スレッドで待つ
                if (progressDialog == null)
                    progressDialog = DialogHelper
                            .showNetProgress(PdfPageEditorView.this);
                (new LoaderWaitThread(PdfPageEditorView.this)).start();
                loaded = true;
            }
        }
        return loaded;
    }

    /**
     * 画面要素を初期化する
     */
    private void initViews() {
        bottomPanel = (LinearLayout) findViewById(R.id.bottomPanel);
        bottomPanel.setVisibility(View.GONE);
        titlePanel = (LinearLayout) findViewById(R.id.titlePanel);
        titlePanel.setVisibility(View.GONE);
        fileNameText = (TextView) findViewById(R.id.txtFileName);
        // The header shows openFileInfo's name, so the OPEN_FILE_INFO extra must already have been
        // read.
        fileNameText.setText(openFileInfo.getParentPath());
        flickButton = (ImageButton) findViewById(R.id.iBtnFlick);
        flickButton.setSelected(true);
        slideInfoButton = (ImageButton) findViewById(R.id.iBtnSlideInfo);
        changeNumButton = (ImageButton) findViewById(R.id.iBtnChangeNum);
        addOrDelButton = (ImageButton) findViewById(R.id.iBtnAddOrDel);
        addPageButton = (ImageButton) findViewById(R.id.iBtnAddPage);
        saveSlideButton = (Button) findViewById(R.id.btnSaveSlide);
        saveSlideButton.setEnabled(false);

        // The mark button and the save button are shown only when slides can be edited or picked.
        // In mode 26 the save button is relabelled as a done button.
        if (isMultiSelectMode() || FileTypes.isSlideFile(openFileInfo.getParentPath())) {
            addOrDelButton.setVisibility(View.VISIBLE);
            saveSlideButton.setVisibility(View.VISIBLE);
            if (actionId == 26) {
                saveSlideButton.setText(R.string.pdfpicker_btn_done);
            }
        }

        if (FileTypes.isSlideFile(openFileInfo.getParentPath())) {
            // Slide files always run in mode 5, whatever mode the caller asked for.
            actionId = 5;
            slideInfoButton.setVisibility(View.VISIBLE);
            changeNumButton.setVisibility(View.VISIBLE);
            addOrDelButton.setImageResource(R.drawable.ic_delete_slide);
            // Reordering, deleting and adding pages are allowed only when FileAction.canUpload
            // accepts the file. With one slide or fewer, reordering and deleting are disabled as
            // well.
            boolean canUpload = FileAction.canUpload(openFileInfo);
            changeNumButton.setEnabled(canUpload);
            addOrDelButton.setEnabled(canUpload);
            addPageButton.setVisibility(canUpload ? View.VISIBLE : View.GONE);

            loadSlides(retSlideInfo, false);

            if (slides.size() <= 1) {
                changeNumButton.setEnabled(false);
                addOrDelButton.setEnabled(false);
            }
        } else {
            // currentFile must be set before loadSlides, because multi-select mode compares slide
            // paths with currentFile's path.
            currentFile = openFileInfo;
            loadSlides(retSlideInfo, false);
        }

        flickButton.setOnClickListener(new ToggleClickListener(this));
        slideInfoButton.setOnClickListener(new SlideInfoClickListener(this));
        changeNumButton.setOnClickListener(new PrimaryActionClickListener(this));
        addOrDelButton.setOnClickListener(new SecondaryActionClickListener(this));
        addPageButton.setOnClickListener(new OpenFileSelectListener(this));
        saveSlideButton.setOnClickListener(new TertiaryActionClickListener(this));

        // The arrow buttons start hidden; setCurrentPage shows them depending on the page and the
        // flick toggle.
        leftButton = (ImageButton) findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(new PreviousPageClickListener(this));
        rightButton = (ImageButton) findViewById(R.id.btnRight);
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(new NextPageClickListener(this));
        selectPageButton = (Button) findViewById(R.id.btnSelectPage);
        selectPageButton.setOnClickListener(new ToggleViewClickListener(this));
        thumbGallery = (Gallery) findViewById(R.id.tmbGallery);
        thumbGallery.setOnItemClickListener(new GalleryItemClickListener(this));
    }

    /**
     * 現在のページを設定する
     *
     * @param seq
     */
    final void setCurrentPage(int seq) {
        currentPage = seq;
        // Example: page 3 of 10 is shown as "3 / 10". The gallery selection is zero-based, so it
        // gets seq-1.
        selectPageButton.setText(String.format("%d / %d", currentPage,
                pageCount));
        thumbGallery.setSelection((int) (seq - 1));
        galleryAdapter.setSelectedPage(currentPage);
        galleryAdapter.notifyDataSetChanged();
        // In flick mode both arrows stay hidden. Otherwise each arrow is hidden only at its own
        // end of the document.
        if (currentPage == 1 || flickButton.isSelected()) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (currentPage == pageCount || flickButton.isSelected()) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        addOrDelButton.setSelected(false);
        if (isMultiSelectMode()) {
            addOrDelButton.setEnabled(true);
        }
        SlideInfo slide = null;
        // Looks for the slide on the current page so the mark button can show its state. In
        // multi-select mode slides are matched by PDF page number and the button shows selected
        // for any state other than -1; existing slides (state 0) cannot be toggled when actionId
        // is 26. Otherwise slides are matched by position and the button shows selected for state
        // -1.
        for (int i = 0; i < slides.size(); i++) {
            slide = (SlideInfo) slides.get(i);
            int page = i + 1;
            if (isMultiSelectMode()) {
                page = slide.getPdfPageNo();
            }
            if (page == currentPage) {
                if (isMultiSelectMode()) {
                    if (slide.getSortOrder() != -1) {
                        addOrDelButton.setSelected(true);
                        if (actionId == 26
                                && slide.getSortOrder() == 0) {
                            addOrDelButton.setEnabled(false);
                        }
                    }
                } else {
                    if (slide.getSortOrder() == -1) {
                        addOrDelButton.setSelected(true);
                    }
                }
                break;
            }
        }
    }

    /**
     * ページ選択ダイアログを表示する
     */
    final void showPageDialog() {
        // Builds one label per page by appending the one-based number to the page string, and
        // preselects the current page, which is zero-based in the list.
        String[] items = new String[pageCount];
        for (int i = 0; i < pageCount; i++) {
            StringBuilder temp = new StringBuilder(getString(R.string.page));
            int num = i + 1;
            temp.append(num);
            items[i] = temp.toString();
        }
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
        alertbuilder.setTitle(R.string.page_goto);
        alertbuilder.setSingleChoiceItems(items, currentPage - 1,
                new PageSelectListener(this));
        AlertDialog alert = alertbuilder.create();
        alert.show();
    }

    /**
     * 指定されたページを表示する
     *
     * @param targetPage
     */
    final void gotoPage(int targetPage) {
        // 前のページが表示されていない場合何もしない
        if (!pageLoaded)
            return;
        // Out-of-range targets are clamped. Example: with pageCount 5 and currentPage 5, a target
        // of 7 becomes 5. The first test then fails because neither page is below 5, so only
        // currentPage is set and no load starts.
        if (targetPage < 1) {
            targetPage = 1;
        } else if (targetPage > pageCount) {
            targetPage = pageCount;
        }
        // 既に先頭、末尾に来ている場合何もしない
        if ((currentPage > 1 || targetPage > 1)
                && (currentPage < pageCount || targetPage < pageCount)) {
            // initialized is cleared before a real page change.
            initialized = false;
            showPage(targetPage);
        } else if (currentPage <= 1 && targetPage <= 1) {
            currentPage = 1;
        } else if (currentPage >= pageCount && targetPage >= pageCount) {
            currentPage = pageCount;
        }
    }

    /**
     * ビットマップを画面全体に合わせる
     */
    final void fitToScreen() {
        if (bitmapHolder != null) {
            float imgW = bitmapHolder.getDisplayWidth();
            float imgH = bitmapHolder.getDisplayHeight();
            // Unlike fitToView, this factor has no 2x cap, so a small image may fill the screen.
            float factor = Math.min(viewSize.x / imgW, viewSize.y / imgH);
            zoomMatrix.reset();
            zoomMatrix.postScale(factor, factor,
                    (viewSize.x - imgW * factor) / 2.0F,
                    (viewSize.y - imgH * factor) / 2.0F);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);

            // 中央に寄せるための移動量を計算する
            float[] drawMatrixVals = new float[9];
            drawMatrix.getValues(drawMatrixVals);
            float offsetX = drawMatrixVals[Matrix.MTRANS_X];
            float offsetY = drawMatrixVals[Matrix.MTRANS_Y];
            // When the scaled image is narrower or shorter than the view, the translation is
            // corrected toward centring on that axis, with the direction taken from the sign of
            // the current offset. Otherwise the offset is removed so the image starts at the edge.
            float adjustX = imgW * factor < viewSize.x
                    ? (offsetX - (viewSize.x - imgW * factor) / 2.0F) * offsetX / Math.abs(offsetX)
                    : -offsetX;
            float adjustY = imgH * factor < viewSize.y
                    ? (offsetY - (viewSize.y - imgH * factor) / 2.0F) * offsetY / Math.abs(offsetY)
                    : -offsetY;
            zoomMatrix.postTranslate(adjustX, adjustY);

            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            imageView.setImageMatrix(drawMatrix);
            // The fit factor is recorded here, while centerOn and fitToView set fitScale back to
            // 0.
            fitScale = factor;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refits after rotation using the new screen size, which discards any zoom or pan.
        fitToView(bitmapHolder, baseMatrix, true);
        // Create the complete matrix that will transform the bitmap
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window settings are requested before setContentView, as Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pdf_editor_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // When the font name is empty, setup stops here. After that, onDestroy and the touch
        // handlers skip the fields that are still null.
        if ("".equals(CarrierSettings.getFontName())) {
            return;
        } else {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                // Mode, file and slide state come from the intent extras. Without extras, actionId
                // stays 5 and openFileInfo stays null.
                actionId = bundle.getInt("ACTION_ID");
                openFileInfo = (FileInfo) bundle
                        .getSerializable("OPEN_FILE_INFO");
                retSlideInfo = (ShareState) bundle
                        .getSerializable("RET_SLIDE_INFO");
            }
            // The detectors are created before any touch can arrive. onTouchEvent checks only
            // gestureDetector for null, and it reaches scaleDetector only once a bitmap exists.
            gestureDetector = new GestureDetector(this, gestureHandler);
            scaleDetector = new ScaleGestureDetector(this, zoomListener);

            appBean = (AppBean) getApplication();
            tag = getClass().getSimpleName();
            prefStore = new PrefStore(getApplicationContext());
            // initViews runs before pageItem and confirmDialog are created, and imageView is
            // looked up after it. The first showPage needs all of these.
            initViews();

            pageItem = new PageItem();
            confirmDialog = new DialogHelper(this);
            initialized = true;

            imageView = (ImageView) findViewById(R.id.ivDisplayImage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Software layering is turned on for this view from Honeycomb onward.
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            // Draw first page
            this.showPage(currentPage);
        }
    }

    @Override
    public void onDestroy() {
        // The bitmap, the page images and the background loader are released. Each is null-checked
        // because setup may have stopped early.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (imageView != null)
            imageView.setImageBitmap(null);
        if (pageItem != null)
            pageItem.recycle();
        if (pageLoader != null)
            pageLoader.stop();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The close prompt appears only when there are unsaved changes. Otherwise the key event is
        // passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && saveSlideButton != null
                && saveSlideButton.isEnabled()) {
            showCloseConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * スライドを変更している場合は保存を促す
     */
    private void showCloseConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confrim_title);
        // The prompt text depends on whether an existing slide file is edited or a new one would
        // be created.
        if (FileTypes.isSlideFile(openFileInfo.getParentPath())) {
            builder.setMessage(R.string.pdfpicker_cfm_save_b4_close);
        } else {
            builder.setMessage(R.string.pdfpicker_cfm_create_b4_close);
        }
        // Yes goes to ResetClickListener, No goes to ExitClickListener, and Cancel or the back key
        // just closes the dialog.
        builder.setPositiveButton(R.string.btn_com_yes, new ResetClickListener(this));
        builder.setNeutralButton(R.string.btn_com_no, new ExitClickListener(this));
        builder.setNegativeButton(R.string.btn_com_cancel, null);
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 保存ボタンが押されたときの処理
     */
    final void onSaveClicked() {
        // In mode 26, no file is written: the slides added here are wrapped in a new ShareState,
        // returned as NEW_SLIDE_INFO, and the screen is popped off the activity stack.
        if (actionId == 26) {
            Intent intent = new Intent();
            ShareState retSlideInfo = new ShareState();
            retSlideInfo.setGroups(newSlides);
            intent.putExtra("NEW_SLIDE_INFO", retSlideInfo);
            setResult(RESULT_OK, intent);
            ActivityStack.pop(tag, this);
        } else if (FileTypes.isSlideFile(openFileInfo.getParentPath())) {
            showSaveDialog();
        } else {
            saveSlides(false);
        }
    }

    /**
     * スライド保存確認ダイアログ
     */
    private void showSaveDialog() {
        // Two choices are offered, with action id 0 and action id 1 in that order.
        // OptionClickListener receives the same list, so it can map the tapped row back to its
        // FileAction.
        List selectables = new ArrayList();
        int index = 0;
        FileAction item = new FileAction();
        item.setActionId(index);
        item.setTitle(getString(R.string.pdfpicker_cfm_overwrite));
        selectables.add(item);
        index++;
        item = new FileAction();
        item.setActionId(index);
        item.setTitle(getString(R.string.pdfpicker_cfm_save_as));
        selectables.add(item);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confrim_title);
        builder.setAdapter(new SelectableListAdapter(this,
                selectables), new OptionClickListener(this,
                selectables));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel nothing changes. Any other result is expected to carry NEW_SLIDE_INFO.
        if (resultCode == RESULT_CANCELED) {
            return; // 何もしない
        }
        ShareState newSlideInfo = (ShareState) data.getSerializableExtra("NEW_SLIDE_INFO");
        // Additions apply only once thumbnails exist. The loader is stopped first so it cannot
        // walk the page list while it is being changed.
        if (pageItem.getPages() != null && newSlideInfo.getGroups().size() > 0) {
            pageLoader.stop();
            for (int i = 0; i < newSlideInfo.getGroups().size(); i++) {
                SlideInfo addedSlide = (SlideInfo) newSlideInfo.getGroups().get(i);
                // Added slides go right after the current page. Example: on page 3 with two
                // additions, they take indices 3 and 4 with numbers 4 and 5, and the slides from
                // index 5 onward move up by 2.
                addedSlide.setSlideNum(this.currentPage + i + 1);
                slides.add(this.currentPage + i, addedSlide);
            }
            for (int i = this.currentPage + newSlideInfo.getGroups().size(); i < slides
                    .size(); i++) {
                SlideInfo slide = (SlideInfo) slides.get(i);
                slide.advanceSlideNum(newSlideInfo.getGroups().size());
            }
            pageCount = slides.size();
            pageItem.insertPagesFrom(newSlideInfo.getGroups(), appBean.getTempPath(), this.currentPage);
            if (galleryAdapter != null && thumbGallery.getAdapter() != null) {
                galleryAdapter.notifyDataSetChanged();
            }
            // The loader restarts from the current page's zero-based index, and the counter and
            // buttons are refreshed for the new page count.
            pageLoader.start(this.currentPage - 1);
            setCurrentPage(this.currentPage);
            modified = true;
            saveSlideButton.setEnabled(modified);
            // Reordering and deleting become possible once there are at least two slides.
            if (slides.size() > 1) {
                changeNumButton.setEnabled(true);
                addOrDelButton.setEnabled(true);
            }
        }
    }

    /**
     * ページを移動する
     *
     * @param newPageNum
     */
    final void movePage(int newPageNum) {
        int startPage = 0;
        int startIndex = 0;
        int endIndex = 0;
        SlideInfo slide = null;
        PageItem item = null;
        // Only the range between the old and new positions is renumbered. Example: moving page 2
        // to 4 touches indices 1 to 3; the moved slide gets 4 and the other two move down to 2 and
        // 3. Moving page 4 to 2 touches the same indices, and the other two move up to 3 and 4.
        if (newPageNum > currentPage) {
            startPage = currentPage;
            startIndex = startPage - 1;
            endIndex = newPageNum;
        } else {
            startPage = newPageNum;
            startIndex = startPage - 1;
            endIndex = currentPage;
        }
        for (int i = startIndex; i < endIndex; i++) {
            slide = (SlideInfo) slides.get(i);
            item = (PageItem) pageItem.getPages().get(i);
            // slideIndex is the zero-based index of the page being moved.
            if (i == slideIndex) {
                slide.setSlideNum(newPageNum);
                item.setPageNumber(newPageNum);
            } else {
                if (newPageNum > currentPage) {
                    slide.setSlideNum(slide.getSlideNum() - 1);
                } else if (newPageNum < currentPage) {
                    slide.setSlideNum(slide.getSlideNum() + 1);
                }
                item.setPageNumber(slide.getSlideNum());
            }
        }
        // Both lists are re-sorted by their new numbers, so slides and thumbnails stay aligned.
        Collections.sort(slides, new EntryComparator(0));
        Collections.sort(pageItem.getPages(), new PageComparator());
        if (galleryAdapter != null && thumbGallery.getAdapter() != null) {
            galleryAdapter.notifyDataSetChanged();
        }
        currentPage = newPageNum;
        // The moved page is reloaded at its new position and the change marks the file as
        // modified.
        showPage(currentPage);
        modified = true;
        saveSlideButton.setEnabled(modified);
    }

    /**
     * ページ番号を入力するダイアログを表示する
     */
    final void showChangeNumDialog() {
        View childView = LayoutInflater.from(this).inflate(
                R.layout.dialog_input_name, null);
        TextView inputDetail = (TextView) childView
                .findViewById(R.id.tvInputDetail);
        inputDetail.setText(R.string.pdfpicker_change_to_num);
        final EditText editText = (EditText) childView
                .findViewById(R.id.etInput);
        // Only digits can be typed, and RangeInputFilter limits the value to 1 through pageCount.
        // PageNumberInputListener reads the field when OK is pressed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[] { new RangeInputFilter(1,
                pageCount) });

        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
        alertbuilder.setTitle(R.string.pdfpicker_ttl_change_slide_num);
        alertbuilder.setView(childView);
        alertbuilder.setPositiveButton(R.string.btn_com_ok,
                new PageNumberInputListener(this, editText));
        alertbuilder.setNegativeButton(R.string.btn_com_cancel, null);
        AlertDialog alert = alertbuilder.create();
        alert.show();
    }

    /**
     * スライドを選択/解除する
     */
    final void toggleSlideSelection() {
        // スライド選択モードの場合
        if (isMultiSelectMode()) {
            SlideInfo slide = null;
            boolean fnd = false;
            for (int i = 0; i < slides.size(); i++) {
                slide = (SlideInfo) slides.get(i);
                // In multi-select mode the current PDF page is looked up among the slides. A page
                // not yet in the list is added with state 1 and also recorded in newSlides.
                if (slide.getPdfPageNo() == currentPage) {
                    updateSlideSelection(slide, i);
                    fnd = true;
                    break;
                }
            }
            if (!fnd) {
                slide = new SlideInfo();
                slide.setFullPath(this.currentFile.getPath());
                slide.setPdfPageNo(currentPage);
                slide.setSortOrder(1);
                slides.add(slide);
                if (newSlides == null) {
                    newSlides = new ArrayList();
                }
                newSlides.add(slide);
            }
        } else {
            // スライド編集の場合
            if (FileTypes.isSlideFile(openFileInfo.getParentPath())) {
                // Marking the last unmarked slide is refused, so at least one slide always stays
                // unmarked. An already marked slide (button selected) can still be unmarked.
                if (checkedCount == slides.size() - 1
                        && !addOrDelButton.isSelected()) {
                    confirmDialog
                            .showTitledMessage(R.string.confrim_title,
                                    R.string.pdfpicker_err_delete_all_slides);
                    return;
                }
                SlideInfo slide = (SlideInfo) slides.get(slideIndex);
                updateSlideSelection(slide, slideIndex);
            }
        }
        // The button's selected state is flipped to match the new state of the slide.
        addOrDelButton.setSelected(!addOrDelButton.isSelected());
        // Before any reorder or insertion, save is enabled only while some slide has a state other
        // than 0, so undoing every mark disables it again.
        if (!modified) {
            saveSlideButton.setEnabled(false);
            for (int i = 0; i < slides.size(); i++) {
                SlideInfo slide = (SlideInfo) slides
                        .get(i);
                if (slide.getSortOrder() != 0) {
                    saveSlideButton.setEnabled(true);
                    break;
                }
            }
        } else {
            saveSlideButton.setEnabled(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);

        if (bitmap == null) {
            // If there is no picture, then do nothing
            return false;
        }

        // If two or more fingers are on screen, then forget about drag
        if (event.getPointerCount() > 1) {
            // A second pointer cancels the drag, so the pinch handled by scaleDetector is not also
            // treated as a pan.
            touchMode = 0;
        }

        scaleDetector.onTouchEvent(event);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchStart.set(event.getX(), event.getY());
            touchMode = 1;
            break;
        case MotionEvent.ACTION_UP:
            touchMode = 0;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            touchMode = 0;
            break;
        case MotionEvent.ACTION_POINTER_UP:
            touchMode = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchMode != 1)
                break;
            // In flick mode, moves do not pan the image.
            if (flickButton.isSelected())
                break;
            AppLog.logError("AppNow", "ACTION_MOVE");
            // The image's on-screen bounds are computed from the current draw matrix so the pan
            // can be limited.
            float scale = getScaleFactor(drawMatrix);
            int width = (int) (scale * bitmap.getWidth());
            int height = (int) (scale * bitmap.getHeight());
            float[] drawMatrixVals = new float[9];
            drawMatrix.getValues(drawMatrixVals);
            int left = (int) drawMatrixVals[Matrix.MTRANS_X];
            int top = (int) drawMatrixVals[Matrix.MTRANS_Y];

            // Calculate adjust value
            float aX = event.getX() - touchStart.x;
            float aY = event.getY() - touchStart.y;
            // A drag that would push the image further past an edge it has already fully left is
            // ignored on that axis. Example: at scale 1 a 500-pixel-wide image at left -600 ends
            // at -100, so any further leftward movement is set to 0.
            if (left + width < 0 && aX < 0) {
                aX = 0;
            } else if (left > viewSize.x && aX > 0) {
                aX = 0;
            }
            if (top + height < 0 && aY < 0) {
                aY = 0;
            } else if (top > viewSize.y && aY > 0) {
                aY = 0;
            }

            // Adjust translate
            zoomMatrix.postTranslate(aX, aY);

            // Create the complete matrix that will transform the bitmap
            drawMatrix.reset();
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            imageView.setImageMatrix(drawMatrix);

            // The start point moves on each event, so each move applies only the change since the
            // last event.
            touchStart.set(event.getX(), event.getY());
            break;
        default:
            break;
        }
        return true;
    }
}
