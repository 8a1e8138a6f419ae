package com.elvador.svg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.elvador.utils.DebugLog;
import com.core.color.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PhotoView that renders an SVG to a Picture. It draws path number labels over it once the scale
 * passes 1.8.
 */
public class SVGImageView2 extends PhotoView {
    private final String logTag = "SvgImageView";

    // 背景画笔
    private Paint backgroundPaint;
    private SVG svg = null;
    // 控制渲染项
    private RenderOptions renderOptions = new RenderOptions().viewPort(0.0f, 0.0f, 2048f, 2048f);
    private Picture svgPicture;
    private Picture textPicture;
    private List<PathItem> pathItems;
    private Paint textPaint = new Paint();
    private RenderListener renderListener;
    private boolean drawText = false;
    /**
     * Ids of paths whose labels are skipped. Empty by default, so every label is drawn.
     */
    private List<String> drawColorIds = new ArrayList<>();

    public SVGImageView2(Context context) {
        super(context);
    }

    public SVGImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public SVGImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Render and display the SVG.
     */
    private void render() {
        // A failed load leaves svg null, so a parse error ends here and the previous picture stays
        // shown.
        if (svg == null)
            return;
        long startMs = System.currentTimeMillis();
        // getSuppMatrix runs on this matrix before setImageDrawable and setDisplayMatrix after it.
        // Keep both calls around the drawable swap in this order.
        Matrix matrix = new Matrix();
        getAttacher().getSuppMatrix(matrix);
        svgPicture = svg.renderToPicture(renderOptions);
        // On API 22 and below, the software layer is set before the PictureDrawable, because
        // Picture drawing is not hardware-accelerated there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            enableSoftwareLayer();
        }
        setImageDrawable(new PictureDrawable(svgPicture));
        // Labels are recorded only with drawText set (setPathItems with true gives the pathItems);
        // otherwise earlier labels are cleared, as in the background task.
        textPicture = null;
        if (drawText)
            recordTextPicture();
        getAttacher().setDisplayMatrix(matrix);
        DebugLog.logInfo(logTag, "SVG 渲染耗时总耗时: " + (System.currentTimeMillis() - startMs) + " ms");
    }

    /**
     * Records labels into a Picture sized to the document view box, truncated to int. For example,
     * a 1024.7 by 768.2 box records at 1024 by 768.
     */
    private void recordTextPicture() {
        textPicture = new Picture();
        RectF bounds = svg.getDocumentViewBox();
        Canvas recordingCanvas = textPicture.beginRecording((int) bounds.width(), (int) bounds.height());
        drawTextLabels(recordingCanvas);
        textPicture.endRecording();
    }

    private void enableSoftwareLayer() {
        try {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("SVGImageView2", "Unexpected failure calling setLayerType", e);
        }
    }

    /**
     * Does no parsing. It renders the already set svg on a pool thread and swaps the drawable on
     * the UI thread in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private void renderInBackground() {
        AsyncTask<Void, Void, Picture> renderTask = new AsyncTask<Void, Void, Picture>() {
            private Matrix matrix;
            // Each task keeps its own svg, picture and paint, so a second setSVG neither swaps
            // pictures nor resizes labels of a task still running.
            private final SVG svg = SVGImageView2.this.svg;
            private final Paint textPaint = new Paint(SVGImageView2.this.textPaint);
            private Picture svgPicture;

            @Override
            protected Picture doInBackground(Void... voids) {
                // Assigned on the worker thread and read back in onPostExecute, which AsyncTask
                // runs after this returns.
                svgPicture = svg.renderToPicture(renderOptions);
                // When drawText is false the result is null, so textPicture is cleared and no
                // labels are drawn.
                if (!drawText)
                    return null;
                Picture pathPicture = new Picture();
                RectF bounds = svg.getDocumentViewBox();
                Canvas recordingCanvas = pathPicture.beginRecording((int) bounds.width(), (int) bounds.height());
                for (int i = 0; i < pathItems.size(); i++) {
                    PathItem pathItem = pathItems.get(i);

                    if (drawColorIds.contains(pathItem.getId()))
                        continue;
                    float width = pathItem.getWidth();
                    float height = pathItem.getHeight();
                    float currentX = pathItem.getCenterX();
                    float currentY = pathItem.getCenterY();
                    // Label size is 60% of the smaller side, capped at 128. A 100 by 300 path
                    // gives 60; a 400 by 500 path gives 128.
                    float factor = Math.min(width, height);
                    //如果路径ID在这里面就不画

                    String text = String.valueOf(pathItems.get(i).getNumber());
                    textPaint.setTextSize(Math.min(factor * 0.6f, 128));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    // Shifts the centre by half the top-to-bottom span to centre the text
                    // vertically. Top -40, bottom 10 and centreY 200 give 200 + 20 - 5 = 215.
                    int baseline = (int) ((currentY - fontMetrics.top / 2) - fontMetrics.bottom / 2);
                    recordingCanvas.drawText(text, currentX, baseline, textPaint);
                }
                pathPicture.endRecording();
                return pathPicture;
            }

            @Override
            protected void onPostExecute(Picture picture) {
                super.onPostExecute(picture);
                // A task overtaken by a later setSVG leaves the view to that one.
                if (svg != SVGImageView2.this.svg)
                    return;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    enableSoftwareLayer();
                }
                SVGImageView2.this.svgPicture = svgPicture;
                setImageDrawable(new PictureDrawable(svgPicture));
                getAttacher().setDisplayMatrix(matrix);
                textPicture = picture;
                if (renderListener != null)
                    renderListener.onRendered();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Created and filled on the UI thread before the background work, then passed to
                // setDisplayMatrix in onPostExecute.
                matrix = new Matrix();
                getAttacher().getSuppMatrix(matrix);
            }
        };
        // The thread pool executor lets this run alongside other AsyncTasks instead of waiting on
        // the serial default.
        renderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public Picture getSvgPicture() {
        return this.svgPicture;
    }

    /**
     * Same label layout as the background task. Keep the two loops in step.
     */
    private void drawTextLabels(Canvas recordingCanvas) {
        for (int i = 0; i < pathItems.size(); i++) {
            PathItem pathItem = pathItems.get(i);
            if (drawColorIds.contains(pathItem.getId()))
                continue;
            float width = pathItem.getWidth();
            float height = pathItem.getHeight();
            float currentX = pathItem.getCenterX();
            float currentY = pathItem.getCenterY();
            float factor = Math.min(width, height);
            String text = String.valueOf(pathItems.get(i).getNumber());
            textPaint.setTextSize(Math.min(factor * 0.6f, 128));
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int baseline = (int) ((currentY - fontMetrics.top / 2) - fontMetrics.bottom / 2);
            recordingCanvas.drawText(text, currentX, baseline, textPaint);
        }
    }

    /**
     * Parse the view's custom attributes.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Layout preview loads nothing.
        if (isInEditMode())
            return;
        Resources.Theme theme = getContext().getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.SVGImageView, defStyle, 0);
        try {
            String cssStr = a.getString(R.styleable.SVGImageView_css);
            if (cssStr != null)
                renderOptions.css(cssStr);

            // View attributes
            int rid = a.getResourceId(R.styleable.SVGImageView_svg, -1);
            // Sources are tried in order: resource id, Uri, asset name, then inline SVG markup.
            // The first one that opens wins.
            if (rid != -1) {
                // Check if it's a real resource
                setImageResource(rid);
            } else {
                // Check if it's a URL or filename
                String svgPosn = a.getString(R.styleable.SVGImageView_svg);
                // With no svg attribute at all, the view stays empty.
                if (svgPosn == null)
                    return;
                //Check if it's a Uri
                if (loadFromUri(Uri.parse(svgPosn)))
                    return;
                //Check if it's an asset
                if (loadFromAssets(svgPosn))
                    return;
                //Is it a string then?
                setFromString(svgPosn);
            }
        } finally {
            // Also runs on every early return above, since they sit inside the try.
            a.recycle();
        }
    }

    /**
     * Returns true as soon as the asset opens. Parsing happens later on a background thread, so a
     * parse failure still returns true.
     */
    private boolean loadFromAssets(String svgPosn) {
        try {
            InputStream stream = getContext().getAssets().open(svgPosn);
            new StreamLoadTask().execute(stream);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Render/Display a user specified CSS
     * snippet on-top of the current content in the View.
     *
     * @param cssStr - A string containing the CSS to render.
     */
    public void setCSS(String cssStr) {
        renderOptions.css(cssStr);
        render();
    }

    /**
     * Keeps the caller's list, not a copy. Later changes to it affect the next label recording.
     */
    public void setDrawColorIds(List<String> drawColorIds) {
        this.drawColorIds = drawColorIds;
    }

    /**
     * Only affects the next render. setPathItems also sets this flag.
     */
    public void setDrawText(boolean shouldDraw) {
        drawText = shouldDraw;
    }

    /**
     * Display the SVG from an asset file.
     *
     * @param assetFileName - Filename of the asset file
     */
    public void setImageAsset(String assetFileName) {
        if (!loadFromAssets(assetFileName))
            Log.e("SVGImageView2", "File not found: " + assetFileName);
    }

    @Override
    public void setImageResource(int resourceId) {
        // Loads asynchronously, so the SVG appears only after parsing finishes.
        new ResourceLoadTask(getContext(), resourceId).execute();
    }

    /**
     * Display the SVG from an SVG file on the local filesystem or a content URI.
     *
     * @param fileUri - Fully qualified local filesystem path to SVG file or
     *                a content URI pointing to an SVG file.
     */
    @Override
    public void setImageURI(Uri fileUri) {
        if (!loadFromUri(fileUri))
            Log.e("SVGImageView2", "File not found: " + fileUri);
    }

    private boolean loadFromUri(Uri fileUri) {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(fileUri);
            // Load and render the SVG in a background thread.
            new StreamLoadTask().execute(in);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * pathItems and the paint are set only when drawText is true. With false, any earlier
     * pathItems are kept.
     */
    public void setPathItems(List<PathItem> pathItems,boolean drawText) {
        this.drawText = drawText;
        if (drawText) {
            this.pathItems = pathItems;
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(Color.BLACK);
            this.textPaint.setAntiAlias(false);
        }
    }

    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    /**
     * Display the SVG from a string of SVG markup.
     * For this to work, the entire string must be well-formed, valid SVG markup.
     *
     * @param svgString - The SVG data as a string. Must be valid markup.
     */
    private void setFromString(String svgString) {
        try {
            svg = SVG.getFromString(svgString);
            render();
        } catch (SVGParseException ex) {
            Log.e("SVGImageView2", "Could not find SVG at: " + svgString);
        }
    }

    public void setSVG(SVG svg) {
        // A null svg is logged and ignored, keeping the previous image.
        if (svg == null) {
            DebugLog.logError("setSVG svg is null");
            return;
        }
        this.svg = svg;
        // Unlike render(), this path is asynchronous and calls renderListener, if set, when done.
        renderInBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long startMs = System.currentTimeMillis();
        if (backgroundPaint != null) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                canvas.drawRect(rect, backgroundPaint);
            }
        }
        super.onDraw(canvas);
        // Labels are drawn only above 1.8 scale.
        if (getScale() > 1.8f) {
            Matrix imageMatrix = getImageMatrix();
            if (imageMatrix != null) {
                canvas.concat(imageMatrix);
            }
            if (textPicture != null) {
                textPicture.draw(canvas);
            }
        }
        // Logged on every frame.
        Log.d(logTag, "SVG 绘制耗时: " + (System.currentTimeMillis() - startMs) + " ms");
    }

    /**
     * A background task to parse an SVG from an input stream and render it to the View.
     */
    private class StreamLoadTask extends AsyncTask<InputStream, Integer, SVG> {
        @Override
        protected SVG doInBackground(InputStream... streams) {
            // Stays null on a parse error. render() then returns early and leaves the old picture
            // shown.
            SVG svg = null;
            try {
                svg = SVG.getFromInputStream(streams[0]);
            } catch (SVGParseException ex) {
                Log.e("SVGImageView2", "Parse error loading URI: " + ex.getMessage());
            } finally {
                try {
                    // The stream is closed whether or not parsing succeeded. Close errors are
                    // ignored.
                    streams[0].close();
                } catch (IOException ex) {
                }
            }
            return svg;
        }

        @Override
        protected void onPostExecute(SVG svg) {
            SVGImageView2.this.svg = svg;
            render();
        }
    }

    private class ResourceLoadTask extends AsyncTask<Integer, Integer, SVG> {

        private Context context;
        private int resourceId;

        ResourceLoadTask(Context conext, int resourceId) {
            this.context = conext;
            this.resourceId = resourceId;
        }

        @Override
        protected SVG doInBackground(Integer... args) {
            try {
                // Parse errors return null, which render() treats as nothing to draw.
                return SVG.getFromResource(context, resourceId);
            } catch (SVGParseException ex) {
                Log.e("SVGImageView2", String.format("Error loading resource 0x%x: %s", resourceId, ex.getMessage()));
                return null;
            }
        }

        @Override
        protected void onPostExecute(SVG svg) {
            SVGImageView2.this.svg = svg;
            render();
        }
    }

    public interface RenderListener {
        public void onRendered();
    }

}
