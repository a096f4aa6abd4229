package com.norletor.ui.cloudnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.cloudnote.omniotes.utils.LogUtils;
import com.norletor.util.ToastUtil;
import com.rd.base.BaseSherlockActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a sketch with the finger, optionally over an earlier sketch ("base" uri, with "hasimg"
 * true). Leaving the screen stores the drawing as PNG at the MediaStore.EXTRA_OUTPUT uri and
 * answers RESULT_OK; a blank new sketch is not stored (RESULT_CANCELED).
 */
public class SketchActivity extends BaseSherlockActivity {

	private static final int[] PEN_COLORS = { Color.BLACK, 0xffcc0000, 0xff0099cc, 0xff669900, 0xffff8800 };

	private SketchView sketchView;
	private Uri output;
	private Button eraserButton;
	private int colorIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("手绘");

		output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap base = null;
		if (getIntent().getBooleanExtra("hasimg", false)) {
			Uri baseUri = getIntent().getParcelableExtra("base");
			base = loadBitmap(baseUri);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tools = new LinearLayout(this);
		tools.setOrientation(LinearLayout.HORIZONTAL);
		addTool(tools, R.id.sketch_undo, "撤销", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sketchView.undo();
			}
		});
		addTool(tools, R.id.sketch_redo, "重做", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sketchView.redo();
			}
		});
		eraserButton = addTool(tools, R.id.sketch_eraser, "橡皮", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sketchView.eraser = !sketchView.eraser;
				eraserButton.setText(sketchView.eraser ? "画笔" : "橡皮");
			}
		});
		addTool(tools, R.id.sketch_stroke, "颜色", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorIndex = (colorIndex + 1) % PEN_COLORS.length;
				sketchView.color = PEN_COLORS[colorIndex];
				sketchView.eraser = false;
				eraserButton.setText("橡皮");
				v.setBackgroundColor(sketchView.color);
			}
		});
		addTool(tools, R.id.sketch_erase, "清除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sketchView.clear();
			}
		});
		root.addView(tools);
		sketchView = new SketchView(this, base);
		sketchView.setId(R.id.drawing);
		root.addView(sketchView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}

	private Button addTool(LinearLayout tools, int id, String text, View.OnClickListener listener) {
		Button b = new Button(this);
		b.setId(id);
		b.setText(text);
		b.setOnClickListener(listener);
		tools.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return b;
	}

	private Bitmap loadBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			LogUtils.error("Cannot read sketch " + uri, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	/** Stores the drawing at the output uri; true when stored. */
	private boolean saveSketch() {
		if (output == null || sketchView.isBlank()) {
			return false;
		}
		Bitmap bitmap = sketchView.render();
		if (bitmap == null) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(output.getPath());
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return true;
		} catch (IOException e) {
			LogUtils.error("Cannot store sketch", e);
			ToastUtil.show(this, "保存手绘失败");
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	@Override
	public void finish() {
		setResult(saveSketch() ? RESULT_OK : RESULT_CANCELED);
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The drawing surface: strokes over a white page (or over the base image). */
	static class SketchView extends View {

		private static final float PEN_WIDTH = 8f;
		private static final float ERASER_WIDTH = 40f;

		private final Bitmap base;
		private final List<Stroke> strokes = new ArrayList<Stroke>();
		private final List<Stroke> undone = new ArrayList<Stroke>();
		private Stroke current;
		int color = Color.BLACK;
		boolean eraser;

		SketchView(Context context, Bitmap base) {
			super(context);
			this.base = base;
			setBackgroundColor(Color.WHITE);
		}

		boolean isBlank() {
			return strokes.isEmpty() && base == null;
		}

		void undo() {
			if (!strokes.isEmpty()) {
				undone.add(strokes.remove(strokes.size() - 1));
				invalidate();
			}
		}

		void redo() {
			if (!undone.isEmpty()) {
				strokes.add(undone.remove(undone.size() - 1));
				invalidate();
			}
		}

		void clear() {
			strokes.clear();
			undone.clear();
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawSketch(canvas);
		}

		private void drawSketch(Canvas canvas) {
			if (base != null) {
				canvas.drawBitmap(base, null, fitRect(base, canvas.getWidth(), canvas.getHeight()), null);
			}
			for (Stroke s : strokes) {
				canvas.drawPath(s.path, s.paint);
			}
			if (current != null) {
				canvas.drawPath(current.path, current.paint);
			}
		}

		private static Rect fitRect(Bitmap b, int width, int height) {
			float scale = Math.min((float) width / b.getWidth(), (float) height / b.getHeight());
			int w = (int) (b.getWidth() * scale);
			int h = (int) (b.getHeight() * scale);
			int left = (width - w) / 2;
			int top = (height - h) / 2;
			return new Rect(left, top, left + w, top + h);
		}

		/** The drawing on white, at the view's size. */
		Bitmap render() {
			int w = getWidth() > 0 ? getWidth() : (base != null ? base.getWidth() : 0);
			int h = getHeight() > 0 ? getHeight() : (base != null ? base.getHeight() : 0);
			if (w <= 0 || h <= 0) {
				return null;
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			drawSketch(canvas);
			return bitmap;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				current = new Stroke(eraser ? Color.WHITE : color, eraser ? ERASER_WIDTH : PEN_WIDTH);
				current.path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (current != null) {
					current.path.lineTo(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (current != null) {
					current.path.lineTo(x, y);
					strokes.add(current);
					undone.clear();
					current = null;
				}
				break;
			default:
				break;
			}
			invalidate();
			return true;
		}
	}

	static class Stroke {
		final Path path = new Path();
		final Paint paint = new Paint();

		Stroke(int color, float width) {
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(color);
			paint.setStrokeWidth(width);
		}
	}
}
