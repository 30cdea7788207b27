package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Memory screen: shows the stored entries of kind "1" in a list, lets MS/M+/M-/MC edit them, MR
 * sums them into the output area, and hands a value back to the caller as "MEMORY_OUT".
 */
public class CalcMemory extends Activity
{
	private ExpressionEvaluator calculator;
	private CalcEngine settings;

	private MemoryDbAdapter store;

	private Cursor cursor = null;
	private EditText inputEdit;

	private MemoryAdapter adapter;

	private String resultText = "";
	private Typeface typeface;
	private Integer resultTextSize; // 텍스트 크기

	/**
	 * Set only by MR; once true, Back asks whether to send the recalled total to the calling
	 * screen instead of closing silently.
	 */
	private boolean memoryChanged = false; // MR 버튼으로 메모리값을 불러왔음

	private Button memoryRecallButton;

	/**
	 * 16 significant digits, passed to formatResult for the displayed result.
	 */
	private final MathContext mathContext = new MathContext(16);

	// 메모리 관리의 모든 버튼을 수신하는 이벤트 리스너
	private final View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onMemoryButtonClick(v);
		}
	};

	private void clearMemory()
	{
		try
		{
			// Removes every stored memory entry of kind "1"; a failure is only printed, and the
			// list is still requeried below.
			store.deleteByKind("1");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		refreshCursor();
	}

	private void onMemoryButtonClick(View view)
	{
		// 소프트키 클릭시 진동발생
		if (settings.vibrateStrength > 0)
		{
			((Vibrator) getSystemService( Context.VIBRATOR_SERVICE)).vibrate(settings.vibrateStrength);
		}

		String strSource = "";
		// Every branch below stores a signed string such as "+12" or "-3", so MR can join the
		// entries into one expression.
		if (view.getId() == R.id.mcbtn)
		{
			// 메모리삭제
			clearMemory();
		}
		else if (view.getId() == R.id.msbtn)
		{
			// 출력부데이터를 메모리에 기억시킨다.
			if (TextUtils.isEmpty(inputEdit.getText().toString())) return;

			// MS replaces rather than appends: old entries go first, so only the current output
			// remains stored.
			try
			{
				// 메모리삭제 MS버튼을 눌렀을때에도 메모리값을 지운다.
				store.deleteByKind("1");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			strSource = inputEdit.getText().toString();
			saveMemory(strSource);
		}
		else if (view.getId() == R.id.mrbtn)
		{
			// mrbtn button click
			// 메모리값 불러오기
			if (adapter.isEmpty())
			{
				// 기억된자료가 없을 때
				inputEdit.setText("");
				return;
			}

			resultText = "";
			// DB에 저장된 모든 계산결과를 연결한다.
			if (cursor.getCount() > 0)
			{
				if (cursor.moveToFirst())
				{
					// 리스트의 위에서 한개씩 순서대로 내려오면서 메모리값을 얻는다.
					for (int i = 0; i < cursor.getCount(); i++)
					{
						// Entries are joined with no separator, e.g. "+12", "-3", "+5" become
						// "+12-3+5", which the evaluator reads as a sum.
						resultText = String.format("%s%s", resultText, cursor.getString(2));
						if (cursor.moveToNext() == false)
							break;
					}
				}
			}

			// 합쳐진 계산결과값 처리
			if (!resultText.isEmpty())
			{
				// Only one leading '+' is dropped: "+12-3+5" becomes "12-3+5" before display and
				// evaluation.
				if (resultText.charAt(0) == '+') // 계산결과는 +로 시작하지 않도록 한다.
					resultText = resultText.substring(1);
			}
			inputEdit.setText(resultText);

			// The output text is normalized and kept in resultText, which updateDisplay evaluates
			// after clearing the output.
			resultText = settings.normalizeExpression(inputEdit.getText().toString());

			updateDisplay();
			memoryChanged = true; // MR 메모리값을 가져왔음
		}

		else if (view.getId() == R.id.mplusbtn)
		{
			// m+
			// m+버튼을 누를때는 메모리에 +를 추가한다.
			if (TextUtils.isEmpty(inputEdit.getText().toString())) return;
			{
				// 출력에 -부호가 있는 경우
				if(inputEdit.getText().toString().charAt(0) == '-')
					strSource = String.format("%s", inputEdit.getText().toString());
				else strSource = String.format("+%s", inputEdit.getText().toString()); // +부호를 붙여넣는다.
				saveMemory(strSource);
			}
		}

		else if (view.getId() == R.id.mminusbtn)
		{
			// m-
			// output area is empty?
			if (TextUtils.isEmpty(inputEdit.getText().toString())) return;
			{
				// 출력에 -부호가 있는 경우
				if(inputEdit.getText().toString().charAt(0) == '-')
					// M-을 눌렀을 때이므로 -부호가 붙어 있으면 +부호로 바꿔서 붙여넣는다
					strSource = String.format("+%s", inputEdit.getText().toString().substring(1));
				else strSource = String.format("-%s", inputEdit.getText().toString());
				saveMemory(strSource);
			}
		}
	}

	/**
	 * Appends one entry of kind "1" and requeries so the list shows it at once.
	 */
	private void saveMemory(String strSrc)
	{
		// MS or M+ or M- 버튼 처리
		store.insertMemory("1", strSrc);
		refreshCursor();
	}

	private void updateDisplay()
	{
		// 계산식 처리 및 결과 Display
		try
		{
			// Cleared first, so if evaluation throws the output stays empty and only the toast
			// reports the error.
			inputEdit.setText("");
			// 계산식의 계산
			String strVal = calculator.evaluate(resultText.replace(settings.groupingSeparatorText, ""), MathContext.DECIMAL64);

			if (strVal.equals("") == false)
			{
				inputEdit.setText(strVal);
				// 결과값 형식화(3자리마다 콤마처리)
				inputEdit.setText(settings.formatResult(inputEdit.getText().toString(), "10", mathContext));
			}
			else // 공백이면 지움
			{
				inputEdit.setText("");
			}
		}
		catch (Exception ex)
		{
			Log.e("calcfunc", "연산식 오류", ex);
			Toast.makeText(this, getString(R.string.operation_error) + " : "+ ex.getMessage(), Toast.LENGTH_LONG).show();

		}
		finally
		{
			// 출력부 소숫점이하의 자리에 색깔입히기
			settings.colorizeDecimalPart(inputEdit, Color.YELLOW,getResources().getColor(R.color.dotcolor));

			// 출력부분의 크기 자동조절
			settings.autoSizeText(inputEdit, 24f);
		}
	}

	private void loadCursor()
	{
		// 데이터베이스에서 cursor를 생성한다.
		try
		{
			cursor = store.queryByKind("1");
		}
		catch (SQLException e)
		{
			Log.e("memory data read fail", e.toString());
			e.printStackTrace();
		}
	}

	// 출력부 내용 복사하기
	private void showCopyDialog()
	{
		String[] clipboardStats = getResources().getStringArray(R.array.clipboard_stats);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.text_copy)).setItems(clipboardStats, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which) {
					case 0:	// 출력부 데이터를 클립보드에 복사
						String str = inputEdit.getText().toString();
						if (!str.isEmpty()) {
							settings.copyToClipboard(getApplicationContext(), str);
						}
						break;
					case 1: // 클립보드에서 .. 붙여넣기
						// 클립보드에서 가져온 데이터를 출력부에 붙여넣기
						str = settings.getClipboardText(getApplicationContext());
						inputEdit.setText(str);
						break;
				}
			}
		})
		.show();
	}

	/**
	 * Closes the old cursor before replacing it, and hands the new one to the adapter so the list
	 * redraws.
	 */
	private void refreshCursor()
	{
		try
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();

			// 메모리데이터를 저장한 테이블에서 메모리값을 불러온다.
			cursor = store.queryByKind("1");
			adapter.changeCursor(cursor);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// 기기의 방향이 변경되었을 때 수행할 내용
		switch (newConfig.orientation)
		{
			// Portrait shows up to 16 fraction digits, landscape up to 25, set on the shared
			// format used for results.
			case Configuration.ORIENTATION_PORTRAIT:
				// 방향에 따라 결과값 표시형식(소숫점이하 자리수)을 바꾼다.
				settings.resultFormat = new DecimalFormat("#,##0.################");
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				settings.resultFormat = new DecimalFormat("#,##0.#########################");
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calc_memory);

		settings = new CalcEngine(this);
		calculator = new ExpressionEvaluator();

		inputEdit = (EditText) findViewById(R.id.calcInputEdit);

		// 기본설정 load
		settings.loadPreferences(this);

		// 데이터베이스에 저장된 메모리계산값을 LIST에 넣기위하여 cursor 값을 메모리저장 테이블에서 얻어온다.
		store = new MemoryDbAdapter(this);
		store.open();
		// The cursor must exist before the adapter is built below, since the adapter is created
		// with it.
		loadCursor();

		// 출력부폰트설정
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// 설정 --> 계산창 폰트 변경
		switch (settings.calcWindowFont) {
			case 0: // default
				typeface = null;
				// Dimension is converted from pixels to dp by dividing by density, because
				// setTextSize below uses COMPLEX_UNIT_DIP.
				this.resultTextSize = (int) (this.getResources().getDimension(R.dimen.memory_result_view_font1_size)	/ displayMetrics.density);
				break;
			case 1: // Digital Font1
				typeface = Typeface.createFromAsset(this.getAssets(),"digital_font1.ttf");
				this.resultTextSize = (int) (this.getResources().getDimension(R.dimen.memory_result_view_font2_size)/ displayMetrics.density);
				break;
			case 2: // Digital Font2
				typeface = Typeface.createFromAsset(this.getAssets(),"digital_font1_ital.ttf");
				this.resultTextSize = (int) (this.getResources().getDimension(R.dimen.memory_result_view_font2_size)/ displayMetrics.density);
				break;
		}

		inputEdit.setTypeface(typeface);
		// The output area is drawn 2 dp larger than the list rows, which use resultTextSize as is.
		inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resultTextSize + 2); // 출력부 폰트사이즈 변경

		// Called by hand so the result format matches the current orientation from the start.
		onConfigurationChanged(Resources.getSystem().getConfiguration());

		// 주계산기화면에서 M+,M- 와 같은 메모리연산이 발생하면
		// 결과값을 받아서 메모리관리창의 출력부에 기록한다
		String SentInputText;

		// 이전화면(주화면)에서 전달받은 데이터를 읽는다.(출력부의 데이터만 전달)
		Intent previousIntent = getIntent();
		SentInputText = previousIntent.getStringExtra("CALC_RESULT");

		memoryRecallButton = (Button) findViewById(R.id.mrbtn);

		// Text handed over by the calling screen; may be null if the extra was not sent.
		inputEdit.setText(SentInputText);

		// 버튼들에 클릭리스너 연결
		findViewById(R.id.mrbtn).setOnClickListener(clickListener);
		findViewById(R.id.msbtn).setOnClickListener(clickListener);
		findViewById(R.id.mcbtn).setOnClickListener(clickListener);
		findViewById(R.id.mplusbtn).setOnClickListener(clickListener);
		findViewById(R.id.mminusbtn).setOnClickListener(clickListener);

		String[] columns = new String[] { "memory" };
		// view id which will be populated
		int[] to = new int[] { R.id.memory_list_txt };

		// 어댑터 생성(메모리값이 출력될 곳)
		adapter = new MemoryAdapter(this, R.layout.calc_memory_list, cursor,
				columns, to, 0);

		// 앞에서 만든 어댑터를 아래의 이벤트 리스너에 연결
		ListView list = (ListView) findViewById(R.id.InputList);
		list.setAdapter(adapter);
		list.setDivider(new ColorDrawable(0xFF696969));
		list.setDividerHeight(2);

		// 리스트항목 long click event listener
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int index, long rowId)
			{
				// 길게 누른 항목의 행으로 이동
				cursor.moveToPosition(index);
				String memoryValue = cursor.getString(cursor.getColumnIndex("memory"));
				if (!TextUtils.isEmpty(memoryValue))
				{
					Intent intent = new Intent();
					intent.putExtra("MEMORY_OUT", memoryValue);
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					Toast.makeText(CalcMemory.this, getString(R.string.transfer_value_empty),
							Toast.LENGTH_LONG).show();
				}
				// Returning true consumes the long press so no normal click follows.
				return true;
			}
		});

		// 출력부 long click event listener
		// 출력부 내용복사창 띄우기
		inputEdit.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				showCopyDialog();
				return true;
			}
		});

		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds each memory row: value text, 1-based row number and a delete button for that row's
	 * _id.
	 */
	private class MemoryAdapter extends androidx.cursoradapter.widget.SimpleCursorAdapter
	{
		private final LayoutInflater inflater;

		private MemoryAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags)
		{
			super(context, layout, c, from, to, flags);

			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		// 데이터 바인딩(행수, 행의순번)
		@Override
		public void bindView(final View view, final Context context,
				Cursor cursor)
		{
			// 메모리값의 고유번호
			final long id = cursor.getInt(cursor
					.getColumnIndex("_id"));

			TextView tvMemory = (TextView) view.findViewById(R.id.memory_list_txt);
			tvMemory.setTypeface(typeface);
			tvMemory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resultTextSize);
			tvMemory.setText(cursor.getString(cursor.getColumnIndex("memory")));

			// 행 순번표시
			final TextView tvRownum = (TextView) view.findViewById(R.id.memory_rownum_txt);
			// Position is 0-based, so the first row shows "1".
			tvRownum.setText(String.format(Locale.getDefault(), "%d", cursor.getPosition() + 1));

			final ImageButton removeButton = (ImageButton) view.findViewById(R.id.memory_del_btn);
			removeButton.setImageResource(R.drawable.ic_delete_blk);
			// Not focusable, so the button does not take focus from the list row and row long
			// clicks still reach the list.
			removeButton.setFocusable(false);
			removeButton.setOnClickListener(new View.OnClickListener()
			{
				// 메모리데이터 한개씩 삭제 하고 데이터베이스에서
				// cursor를 다시 불러온다.(list 새로고침)
				@Override
				public void onClick(View v)
				{
					boolean result = store.deleteById(id);

					// A true result from deleteById is shown as the failure message; any other
					// result refreshes the list.
					if (result)
					{
						Toast.makeText(context, getString(R.string.faile_delete),
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						// 삭제 후 목록 갱신
						refreshCursor();
					}
				}
			});
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			return inflater.inflate(R.layout.calc_memory_list, parent, false);
		}
	}

	// Cursor와 같은 시스템 리소스는 사용 종료시 닫아주는 것이 중요합니다.
	@Override
	public void onDestroy()
	{
		// cursor 소멸
		if (cursor != null && !(cursor.isClosed()))
		{
			cursor.close();
		}

		// 메모리테이블 데이터베이스 close
		if (store != null)
		{
			store.close();
		}
		super.onDestroy();
	}

	// Back 버튼을 눌렀을 때 처리
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// 메모리버튼에 의해 불러쓴값이 존재하는 경우 메모리창을 닫으려하면 처리를 해주어야 한다
				if (memoryChanged)
				{
					// 메모리값을 불러와 이전화면으로 출력부 데이터를 전달한다.

					// 메모리값 전달 확인창 띄우기.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setTitle(getString(R.string.transport)).setMessage(
								getString(R.string.transfer_memory_value)).setCancelable(false)
								.setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id)
										{
											// mrbtn button click
											onMemoryButtonClick(memoryRecallButton);

											// 이전화면(주화면)에 보낼 데이터를 설정
											Intent intent = new Intent();
											intent.putExtra("MEMORY_OUT", inputEdit.getText().toString());
											setResult(RESULT_OK, intent);
											finish();
										}
									})
								.setNegativeButton(getString(R.string.no),
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id)
										{
											dialog.cancel();
											finish();
										}
									})
								.show();
					return true;
				}
				break;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	// 설정변경 --> 기본 계산창으로 돌아갈 때
	@Override
	public void onResume()
	{
		// 기본설정 load
		settings.loadPreferences(this);
		// Keep-screen-on is only added here, never cleared, once the setting is on.
		if (settings.keepScreenOn) getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onResume();
	}
}
