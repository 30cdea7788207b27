package app.kwc.pay.math.totalcalc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomMenuButton extends LinearLayout {

	// View 요소 선언
	ImageView menuImage;
	TextView menuTitle;

	LinearLayout menuLinear;

	// 코드상에서 객체를 생성하는 경우 호출되는 생성자 함수
	public CustomMenuButton(Context context) {
		super(context);
		// 객체 사용을 위한 초기화 진행
		initViews();
	}

	// Layout 작업 시 사용하는 생성자
	public CustomMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 객체 사용을 위한 초기화 진행
		initViews();
		// This constructor applies attributes with no default style; the styled one below passes
		// defStyle instead.
		readAttributes(attrs);
	}

	// Layout 작업 시 사용하는 생성자 - styled
	public CustomMenuButton(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not passed to the superclass; it is only used for reading the attributes.
		super(context, attrs);
		initViews();
		readStyledAttributes(attrs, defStyle);
	}

	// 객체 사용을 위한 초기화 함수 - 커스텀 버튼 xml 파일과 java 파일을 연결
	private void initViews() {
		// inflater 객체를 사용하여 xml 레이아웃 파일 불러오기
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// xml 파일 inflate 부분 
		addView(inflater.inflate(R.layout.custommenubutton, this, false));

		// id 값에 따른 객체 매핑
		menuLinear = (LinearLayout) findViewById(R.id.menu_linear);
		menuImage = (ImageView) findViewById(R.id.menu_img);
		menuTitle = (TextView) findViewById(R.id.menu_title);
	}

	// values - attrs.xml에 선언된 attr 값
	private void readAttributes(AttributeSet attrs) {
		// 설정한 xml 파일로부터 attr 값 획득
		// 레이아웃 작업 시 defStyleAttr 및 defStyleRes 값을 설정하지 않으므로 초기화 값을 0으로 설정함
		// 즉, xml 파일로부터 attr 값을 가져오는 데 기본 styled style은 영향을 미치지 않는다.
		int defaultStyleAttr = 0;
		int defaultStyleRes = 0;

		// obtainStyledAttributes 함수를 사용하여 설정한 attr 값을 얻는다.
		TypedArray typedArray =
				getContext().obtainStyledAttributes(attrs, R.styleable.MenuButton,defaultStyleAttr, defaultStyleRes);

		setTypeArray(typedArray);
	}

	private void readStyledAttributes(AttributeSet attrs, int defStyle) {
		// 설정한 xml 파일로부터 attr 값 획득
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MenuButton,
				defStyle, 0);

		setTypeArray(a);
	}

	private void setTypeArray(TypedArray typedArray) {
		// Indices follow the order of the MenuButton styleable: 0 image, 2 text, 3 text colour.
		int res = typedArray.getResourceId(0, 0);
		menuImage.setImageResource(res);

		int textColor = typedArray.getColor(3, 0);
		menuTitle.setTextColor(textColor);

		String text = typedArray.getString(2);
		menuTitle.setText(text);

		// Recycled here, so callers must not use the array after this call.
		typedArray.recycle();
	}


	void setBg (int number) {
		menuLinear.setBackgroundResource(number);
	}

	void setSymbol (int number) {
		menuImage.setImageResource(number);

	}

	void setText (int Text){
		menuTitle.setText(Text);
	}

	void setText (String Text){
		menuTitle.setText(Text);
	}
	void setTextColor (int Color){
		menuTitle.setTextColor(Color);
	}
}
