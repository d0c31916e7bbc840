/*
 * Holds a rider profile: measurement system, height, weight, gender and birthday in milliseconds.
 * It moves the profile between AppData preferences and Android Parcels. get builds a User from the
 * stored preferences, and set or add write one back, skipping any field that holds a -1 sentinel.
 * The instance methods derive age from the birthday and convert height and weight between metric
 * and English units with fixed factors.
 */
package com.ralreren.app.bike.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * 用户数据类.
 *
 */
public class User implements Parcelable {
	
	public static final int MEASURE_METRIC = 1;
	public static final int MEASURE_ENGLISH = 2;
	
	public static final int MALE = 0;//(男)
	public static final int FEMALE = 1;//(女)
	public static final int UNFILL = 2;//(未填写)
	
	/**
	 * These sentinels tell set to leave a stored field untouched. NOT_USED_VALUE_LONG is the
	 * double -1.0, which still equals a long -1 after widening.
	 */
	public static final int NOT_USED_VALUE_INT = -1;
	public static final double NOT_USED_VALUE_DOUBLE = -1.0;
	public static final double NOT_USED_VALUE_LONG = -1.0;
	
	private int measurementUnit;//(1:公制 2：英制)
	private double height;
	private double weight;
	private int gender;
	private long birthDay;

	public User(int measurementUnit, double height, double weight, int gender, long birthDate) {
		super();
		this.measurementUnit = measurementUnit;
		this.height = height;
		this.weight = weight;
		this.gender = gender;
		this.birthDay = birthDate;
	}

	public User() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in createFromParcel: int, double, double, int,
		// long.
		out.writeInt(measurementUnit);
		out.writeDouble(height);
		out.writeDouble(weight);
		out.writeInt(gender);
		out.writeLong(birthDay);
	}
	
	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {

			int _measurementUnit = in.readInt();
			double _height = in.readDouble();
			double _weight = in.readDouble();
			int _gender = in.readInt();
			long _birthDate = in.readLong();
			return new User(_measurementUnit, _height, _weight, _gender, _birthDate);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
	
	public int getMeasurementUnit() {
		return measurementUnit;
	}

	public void setMeasurementUnit(int measurementUnit) {
		this.measurementUnit = measurementUnit;
	}

	public double getHeight() {
		return height;
	}

	public double getEnglishHeight() {
		// Inches per centimetre; for example 170 gives about 66.93. The result only makes sense
		// when the stored height is metric.
		return height * 0.3937008;
	}
	
	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public double getEnglishWeight() {
		// Pounds per kilogram; for example 70 gives about 154.32.
		return weight * 2.2046226218488;
	}
	
	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public long getBirthDay() {
		return birthDay;
	}
	public void setBirthdy(long birthDate) {
		this.birthDay = birthDate;
	}

	/**
	 * 按生日算出的周岁，没有生日（NOT_USED_VALUE_LONG）时为0.
	 */
	public int getAge() {
		// Only the -1 sentinel means unset. A birthday of 0 is a real instant and gets an age like
		// any other.
		if (birthDay == NOT_USED_VALUE_LONG) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthDay);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year is subtracted when this year's birthday has not yet come. Someone born on day
		// 15 of a month and checked on day 14 of the same month 30 years later has a year
		// difference of 30, which becomes 29. Both Calendars use the default time zone.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * 把身高体重换算到另一种单位（公制:厘米/公斤，英制:英寸/磅）并记下新单位.
	 */
	public void convertMeasureUnit(int unit) {
		// Values are converted only between the two known systems. Asking for the current unit, or
		// starting from any other value such as the 0 read from unset preferences, changes only
		// the recorded unit. For example, metric 180 and 75 become about 70.87 and 165.35.
		if (unit == MEASURE_ENGLISH && measurementUnit == MEASURE_METRIC) {
			height = getEnglishHeight();
			weight = getEnglishWeight();
		} else if (unit == MEASURE_METRIC && measurementUnit == MEASURE_ENGLISH) {
			// Divides by the same factors, so a round trip gives back the original values up to
			// floating-point rounding.
			height = height / 0.3937008;
			weight = weight / 2.2046226218488;
		}
		measurementUnit = unit;
	}

	/**
	 * 保存用户信息，值为NOT_USED_VALUE_*的项不保存.
	 */
	public static void set(int measurement, double height, double weight, int gender, long birth) {
		// For example, set(-1, 180, -1, -1, -1) writes only the height and leaves the other stored
		// values as they were.
		if(measurement != NOT_USED_VALUE_INT) AppData.setUserMeasure(measurement);
		if(height != NOT_USED_VALUE_DOUBLE) AppData.setUserHeight(height);
		if(weight != NOT_USED_VALUE_DOUBLE) AppData.setUserWeight(weight);
		if(gender != NOT_USED_VALUE_INT) AppData.setUserGender(gender);
		if(birth != NOT_USED_VALUE_LONG) AppData.setUserBirthday(birth);
	}
	
	
	/**
	 * A User from the no-argument constructor holds zeros, not the sentinels, so all five fields
	 * are written, a birthday of 0 included.
	 */
	public static void add(User user) {
		set(user.getMeasurementUnit(), user.getHeight(), user.getWeight(), user.getGender(), user.getBirthDay());
	}

	/**
	 * 获取用户信息.
	 * @return 用户
	 */
	public static User get() {
		// When nothing was saved this gives unit 0, height and weight 0, gender 0 (MALE) and
		// birthday -1, so getAge returns 0.
		return new User(AppData.getUserMeasure(), AppData.getUserHeight(), AppData.getUserWeight(),AppData.getUserGender(), AppData.getUserBirthday());
	}

	@Override
	public String toString() {
		// Leaves out the birthday.
		return "User [measurementUnit=" + measurementUnit + ", height="
				+ height + ", weight=" + weight + ", " + " gender=" + gender
				+ "]";
	}

	
}
