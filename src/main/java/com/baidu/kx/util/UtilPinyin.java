/*
 * Converts text to a pinyin spelling. A native library, loaded when the class initialises, maps
 * each code point to an index into the syllable table. toPinyin appends the matching capitalised
 * syllable, or, when the index is out of range, the original character with its case adjusted. A
 * blank check guards the entry, so null or whitespace-only input gives an empty string.
 */
package com.baidu.kx.util;

public class UtilPinyin {
	
	public static String TAG = "UtilPinyin";
	
	static {
		// Runs once on class initialisation; if the library cannot be loaded, the error surfaces
		// there and the class cannot be used.
		System.loadLibrary("jni-pinyin");
	}
	
	/**
	 * 是否不为空，有长度
	 * 
	 * @param str string
	 * @return
	 */
	public static boolean isNotBlank(final String str) {
		if (str == null) {
			return false;
		}
		// Whitespace-only strings count as blank, since length is measured after trim.
		return str.trim().length() != 0 ? true : false;
	}
	
	/**
	 * 是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNull(final String str) {
		return !isNotBlank(str);
	}

	// 声明拼音音节字符串
	private static String[] pinyinSyllables = new String[] { "Zhuang", "Shuang", "Chuang", "Shang", "Zhong", "Sheng",
			"Xiang", "Cheng", "Liang", "Chang", "Zheng", "Jiang", "Chong", "Guang", "Zhang", "Zhuan", "Qiang", "Chuan",
			"Huang", "Niang", "Kuang", "Xiong", "Qiong", "Shuai", "Zhuai", "Chuai", "Jiong", "Shuan", "Shuo", "Zhan",
			"Shui", "Qing", "Tian", "Neng", "Xiao", "Nian", "Yong", "Yang", "Mian", "Shen", "Fang", "Dang", "Qian",
			"Xian", "Jing", "Hang", "Cong", "Dian", "Jian", "Tong", "Dong", "Ding", "Shou", "Ming", "Zhen", "Quan",
			"Guan", "Deng", "Gong", "Bian", "Bing", "Biao", "Ting", "Pian", "Zong", "Rang", "Ying", "Yuan", "Ping",
			"Kong", "Xing", "Shao", "Geng", "Jiao", "Wang", "Shan", "Kuai", "Feng", "Zhao", "Lian", "Suan", "Tiao",
			"Hong", "Zhou", "Shei", "Ling", "Rong", "Chan", "Huan", "Ceng", "Gang", "Zhun", "Chen", "Xuan", "Song",
			"Duan", "Chao", "Leng", "Meng", "Peng", "Diao", "Tuan", "Mang", "Huai", "Luan", "Guai", "Reng", "Liao",
			"Chai", "Bang", "Chun", "Tang", "Ruan", "Pang", "Long", "Kang", "Zhui", "Nong", "Shun", "Zhuo", "Zeng",
			"Ning", "Lang", "Zhua", "Cang", "Chou", "Niao", "Chui", "Piao", "Qiao", "Juan", "Miao", "Kuan", "Heng",
			"Nuan", "Teng", "Sang", "Zang", "Zuan", "Zhai", "Shua", "Seng", "Beng", "Weng", "Keng", "Shai", "Cuan",
			"Nang", "Chuo", "Zhei", "Shi", "Zai", "Ren", "You", "Zhe", "Lai", "Dao", "Jiu", "Men", "Wei", "Xia",
			"Yao", "Guo", "Hua", "Chu", "Dei", "Hui", "Kan", "Dui", "Mei", "Xin", "Hao", "Hou", "Dou", "Hai", "Ran",
			"Jia", "Wen", "Xue", "Duo", "Zhi", "Zuo", "Kai", "Suo", "Tou", "Hen", "Xie", "Ben", "Dan", "Jin", "Fen",
			"Lao", "Yin", "San", "Zou", "Zui", "Gei", "Zhu", "Bei", "Wai", "Gao", "Yan", "Yue", "Tai", "Gan", "Bie",
			"Cai", "Jun", "Jue", "Kou", "Bai", "Min", "Lun", "Zen", "Nei", "Que", "Jie", "Huo", "Shu", "Dai", "Che",
			"Qin", "Wan", "Nan", "Chi", "Fan", "Gai", "Bao", "Fei", "Gen", "Qie", "Man", "Liu", "Zao", "Hei", "Lin",
			"She", "Qiu", "Ban", "Luo", "Cun", "Lei", "Tan", "Yun", "Sui", "Cen", "Cuo", "Kao", "Lie", "Gou", "Pin",
			"Sha", "Nin", "Lou", "Mao", "Cha", "Fou", "Xiu", "Tui", "Pao", "Nao", "Mou", "Ruo", "Dun", "Gui", "Tao",
			"Mai", "Qun", "Lan", "Cao", "Pai", "Ken", "Lue", "Han", "Pan", "Hun", "Tie", "Rou", "Niu", "Xun", "Pei",
			"Sun", "Tuo", "Nuo", "Kuo", "Zha", "Gua", "Nai", "Zan", "Kun", "Sen", "Sai", "Mie", "Zun", "Can", "Lia",
			"Sao", "Gun", "Diu", "Qia", "Rui", "Die", "Rao", "Cui", "Sou", "Run", "Bin", "Kui", "Zei", "Kua", "Pen",
			"Tun", "Cou", "Ang", "Nie", "Nen", "Miu", "Pie", "Pou", "Nue", "Tei", "Dia", "Nou", "Kei", "Den", "Rua",
			"Eng", "Yi", "De", "Wo", "Le", "Bu", "Ta", "Ge", "Ni", "Da", "Zi", "Di", "Na", "Ye", "He", "Li", "Ke",
			"Fa", "Me", "Qu", "Ba", "Er", "Ne", "Ma", "Qi", "Mu", "Ru", "Yu", "Ri", "Wu", "Ti", "Ji", "Nv", "Ci", "Xi",
			"Ai", "An", "Bi", "Se", "Lu", "Si", "Te", "Xu", "Du", "La", "Fu", "Hu", "Ze", "Ju", "Gu", "Pa", "Re", "Zu",
			"Tu", "Ku", "Su", "Ya", "Po", "Mi", "Pi", "Ha", "Mo", "Fo", "Bo", "Ka", "Lv", "Za", "Pu", "Ce", "Ao", "En",
			"Ou", "Nu", "Wa", "Cu", "Sa", "Ca", "Ga", "Lo", "Yo", "Ei", "A", "E", "O" };

	/**
	 * get pinyin syllable index
	 * 
	 * @param codePoint text info
	 * @return int
	 */
	public static native int getJniPinyin(int codePoint);

	/**
	 * convert text to pinyin
	 * 
	 * @param text text info
	 * @return string
	 */
	public static String toPinyin(String text) {
		// Any blank input, including a string of spaces, returns an empty string without calling
		// the native method.
		if (isNull(text)) {
			return "";
		}

		int index = 0;
		int len = 0;
		int result = 0;
		// isSpace starts true so a leading lowercase letter is uppercased; it is also set after
		// each syllable and after each space, marking the start of a word.
		boolean isSpace = true;
		char ch1 = 0;

		StringBuilder buffer = new StringBuilder();
		int total = text.length();
		while (index < total) {
			len = text.codePointAt(index);
			result = getJniPinyin(len);
			// Any result outside 0 to the table's last index, such as a negative value, means the
			// code point has no syllable, and the character is copied instead.
			if (result >= 0 && result < pinyinSyllables.length) {
				buffer.append(pinyinSyllables[result]);
				isSpace = true;
			} else {
				ch1 = text.charAt(index);
				// Worked case with no syllables: 'aBC d' gives 'A' (word start), then 'b' and 'c'
				// (lowered mid-word), then ' ' (resets isSpace), then 'D', so the result is 'Abc
				// D'.
				if (isSpace) {
					if ((ch1 >= 'a') && (ch1 <= 'z')) {
						ch1 = (char) (ch1 + 'A' - 'a');
					}
				} else {
					if ((ch1 >= 'A') && (ch1 <= 'Z')) {
						ch1 = (char) (ch1 + 'a' - 'A');
					}
				}

				buffer.append(ch1);

				if (ch1 == ' ') {
					isSpace = true;
				} else {
					isSpace = false;
				}
			}

			index++;
		}

		return buffer.toString();
	}
}
