/*
 * Converts a number typed in the display format between units of one kind and shows the result as
 * the user types. showUnits fills the two unit spinners from the rows of UNITS for the chosen
 * kind. Every text change or spinner selection calls convert. convert parses the input through
 * parseValue, goes through the kind's base unit, and formats the result. The OK button reuses
 * convert and returns its text only when the screen was opened with an input extra.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Unit converter: converts a value between two units of one kind (length, weight, temperature).
 * Started from a calculator's menu with "CALL_UNIT_CONVERT_IN" (request 3), its button hands the
 * converted value back as "CALL_UNIT_CONVERT_OUT"; started from the main menu it only converts.
 */
public class UnitConverter extends Activity
{
	// kind (position in unit_kinds), unit, factor to the kind's base unit, offset added before the
	// factor. Base units: metre, kilogram, degree Rankine.
	private static final String[][] UNITS =
	{
		{ "0", "mm", "0.001", "0" },
		{ "0", "cm", "0.01", "0" },
		{ "0", "m", "1", "0" },
		{ "0", "km", "1000", "0" },
		{ "0", "in", "0.0254", "0" },
		{ "0", "ft", "0.3048", "0" },
		{ "0", "yd", "0.9144", "0" },
		{ "0", "mi", "1609.344", "0" },
		{ "1", "mg", "0.000001", "0" },
		{ "1", "g", "0.001", "0" },
		{ "1", "kg", "1", "0" },
		{ "1", "t", "1000", "0" },
		{ "1", "oz", "0.028349523125", "0" },
		{ "1", "lb", "0.45359237", "0" },
		{ "2", "°C", "1.8", "273.15" },
		{ "2", "°F", "1", "459.67" },
		{ "2", "K", "1.8", "0" },
	};

	/**
	 * Only the separator strings and the result format of this engine are used here. onCreate
	 * replaces the format with its own pattern.
	 */
	private CalcEngine settings;
	private EditText inputEdit;
	private Spinner kindSpinner;
	private Spinner fromSpinner;
	private Spinner toSpinner;
	private TextView resultText;

	// Rows of UNITS for the chosen kind, in the order the unit spinners show them.
	private final ArrayList<String[]> kindUnits = new ArrayList<>();

	// Only MenuNavigator sends the extra, and it starts this screen for a result.
	private boolean forResult;

	private final AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			if (parent == kindSpinner) showUnits(position);
			convert();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};

	/**
	 * Both spinners get the same adapter. Setting an adapter moves a spinner's selection to the
	 * first row, so changing kind makes "from" and "to" both show that kind's first unit.
	 */
	private void showUnits(int kind)
	{
		kindUnits.clear();
		ArrayList<String> names = new ArrayList<>();
		for (String[] unit : UNITS)
		{
			// The kind column is text, so the position is turned into a string before comparing.
			// For example, position 1 matches the weight rows mg through lb.
			if (unit[0].equals(String.valueOf(kind)))
			{
				kindUnits.add(unit);
				names.add(unit[1]);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromSpinner.setAdapter(adapter);
		toSpinner.setAdapter(adapter);
	}

	// Reads a number in the display format: grouping separators removed, the locale decimal
	// separator read as a point. Anything else gives null.
	private BigDecimal parseValue(String text)
	{
		try
		{
			// Example with "," grouping and "." decimal: "1,234.5" becomes "1234.5". Empty text, a
			// lone "-" or "NO_INPUT" make BigDecimal throw, so they give null.
			return new BigDecimal(text.replace(settings.groupingSeparatorText, "").replace(settings.decimalSeparatorText, "."));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	// Shows the converted value and returns it, or clears the result and returns null when the
	// value is not a number.
	private String convert()
	{
		// Clearing first means unparsable input leaves the result empty rather than stale.
		resultText.setText("");
		BigDecimal value = parseValue(inputEdit.getText().toString());
		if (value == null) return null;

		String[] from = kindUnits.get(fromSpinner.getSelectedItemPosition());
		String[] to = kindUnits.get(toSpinner.getSelectedItemPosition());
		// Converts to the base unit as (value + offset) × factor. For example, 100 °C gives (100 +
		// 273.15) × 1.8 = 671.67.
		BigDecimal base = value.add(new BigDecimal(from[3])).multiply(new BigDecimal(from[2]));
		// Converts out of the base unit as base ÷ factor − offset. Continuing the example for °F:
		// 671.67 ÷ 1 − 459.67 = 212. DECIMAL64 caps the quotient at 16 significant digits. Without
		// it, divide would throw on non-terminating quotients such as a value divided by 0.0254.
		BigDecimal result = base.divide(new BigDecimal(to[2]), MathContext.DECIMAL64).subtract(new BigDecimal(to[3]));
		resultText.setText(settings.resultFormat.format(result));
		return resultText.getText().toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit_converter);

		settings = new CalcEngine(this);
		// Allows up to 16 fraction digits with grouping. With DECIMAL64 this shows quotients such
		// as 30.48 cm for 1 ft without trailing zeros.
		settings.resultFormat = new DecimalFormat("#,##0.################");

		inputEdit = (EditText) findViewById(R.id.unitInputEdit);
		kindSpinner = (Spinner) findViewById(R.id.unitKindSpinner);
		fromSpinner = (Spinner) findViewById(R.id.unitFromSpinner);
		toSpinner = (Spinner) findViewById(R.id.unitToSpinner);
		resultText = (TextView) findViewById(R.id.unitResultText);

		// Fills the unit spinners for kind 0 before any listener is attached, so convert never
		// runs with an empty kindUnits.
		showUnits(0);

		// The calculator's display text, "NO_INPUT" when it was empty, or null from the main menu.
		String sentInputText = getIntent().getStringExtra("CALL_UNIT_CONVERT_IN");
		forResult = sentInputText != null;
		// The && skips parseValue when the extra is absent. Input that does not parse, such as
		// "NO_INPUT", leaves the field empty. The text is set before the TextWatcher is added, so
		// this setText triggers no conversion.
		if (forResult && parseValue(sentInputText) != null) inputEdit.setText(sentInputText);

		kindSpinner.setOnItemSelectedListener(selectListener);
		fromSpinner.setOnItemSelectedListener(selectListener);
		toSpinner.setOnItemSelectedListener(selectListener);
		inputEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				convert();
			}
		});

		findViewById(R.id.unitOkBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String result = convert();
				// When not opened for a result, the button only refreshes the conversion and the
				// screen stays open. A null result, meaning the input did not parse, also keeps
				// the screen open.
				if (forResult && result != null)
				{
					Intent intent = new Intent();
					intent.putExtra("CALL_UNIT_CONVERT_OUT", result);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// Shows the result for any prefilled input straight away, without waiting for a spinner or
		// text event.
		convert();
	}
}
