package com.nordavex.android.diagnosis.angeldevil;

import java.util.Arrays;
import java.util.List;

/**
 * Angel/devil results over the score range 0..90 (15 questions, 0..6 points each). A high score is
 * angelic.
 */
public class AngelDevilResults {

	/**
	 * 満点。15問 × 6点。
	 */
	static final int MAX_SCORE = 90;

	/**
	 * Results in ascending order of their score lower limit.
	 */
	static final List<DiagnosisResultType> RESULTS = Arrays.asList(
			new DiagnosisResultType(1, 0,
					"完全なる悪魔",
					"あなたの心は悪魔そのもの。欲望に正直で、他人の目を気にしません。",
					"自分のためなら手段を選ばないタイプです。",
					"たまには誰かのために動いてみましょう。思わぬ喜びが見つかるはずです。",
					"悪魔的な魅力に惹かれる人も少なくありません。"),
			new DiagnosisResultType(2, 19,
					"小悪魔",
					"いたずら好きで気まぐれな小悪魔タイプ。憎めない魅力があります。",
					"自由奔放で、周りを振り回しがちです。",
					"約束を守るだけで、あなたの評価はぐっと上がります。",
					"本当は寂しがり屋な一面も持っています。"),
			new DiagnosisResultType(3, 37,
					"天使と悪魔のハーフ",
					"天使の心と悪魔の心をバランスよく持っています。",
					"場面によって優しさとずる賢さを使い分けるタイプです。",
					"迷った時は自分の良心の声に耳を傾けましょう。",
					"どちらにも転べるのがあなたの強みです。"),
			new DiagnosisResultType(4, 55,
					"見習い天使",
					"優しさにあふれた見習い天使。困っている人を放っておけません。",
					"思いやりがあり、周りから頼られる存在です。",
					"自分を後回しにしすぎないよう気をつけましょう。",
					"あと少しで立派な天使になれます。"),
			new DiagnosisResultType(5, 73,
					"大天使",
					"あなたは心の清らかな大天使。誰に対しても誠実です。",
					"人の幸せを自分の幸せと感じられるタイプです。",
					"たまには自分へのご褒美も忘れずに。",
					"その優しさが周りの人を笑顔にしています。"));

	/**
	 * スコアに当てはまる結果を返します。
	 * @param score 診断の合計点
	 * @return 下限がスコアを超えない結果のうち、下限が最も高いもの
	 */
	static DiagnosisResultType forScore(final int score) {
		DiagnosisResultType result = RESULTS.get(0);
		for (DiagnosisResultType candidate : RESULTS) {
			if (candidate.getScoreLowerLimit() <= score) {
				result = candidate;
			}
		}
		return result;
	}
}
