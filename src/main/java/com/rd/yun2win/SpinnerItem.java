package com.rd.yun2win;

/**
 * One entry of a Spinner fed by an ArrayAdapter: its position id, the text shown and the value it
 * stands for (for example a tax rate such as 0.13f shown as "13%").
 */
class SpinnerItem {
	private final int _id;
	private final String _name;
	private final float _value;

	SpinnerItem(int id, String name, float value) {
		this._id = id;
		this._name = name;
		this._value = value;
	}

	int get_id() {
		return _id;
	}

	String get_name() {
		return _name;
	}

	float get_value() {
		return _value;
	}

	/**
	 * ArrayAdapter shows the text of toString, so the entry shows its name.
	 */
	@Override
	public String toString() {
		return _name;
	}
}
