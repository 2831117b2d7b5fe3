/*
 * Supplies the questions for an angel-or-devil diagnosis. Initialize fills a sparse array with
 * fifteen groups, keyed 1 to 15, of three questions each, and sets maxCount to the group count.
 * Each question carries one prompt, three answer texts and three integers. GetNextQuestion picks a
 * group, either the next one in order or a random one not yet in testHistory, records it, and
 * returns one question drawn at random from that group. Initialize must run before
 * GetNextQuestion, because questionsByGroup stays null until then.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import my.library.android.diagnosisdata.QuestionTypeBase;
import my.library.android.diagnosisdata.QuestionsBase;

public class AngelDevilQuestions extends QuestionsBase {
	/**
	 * Question pools keyed by group number, 1 through 15 after Initialize. Each value holds three
	 * alternative questions, and one of them is asked each time the group is visited.
	 */
	private SparseArray<List<DiagnosisQuestionType>> questionsByGroup;

	/**
	 * Passes every argument to the base constructor unchanged. The answer views arrive as varargs,
	 * so the number of buttons is not fixed by this class.
	 */
	public AngelDevilQuestions(Context context, int testCount, boolean isRandom, boolean isUseImageButton,
                               TextView tvQuestion, View... btAnswers) {
		super(context, testCount, isRandom, isUseImageButton, tvQuestion, btAnswers);
	}

	/**
	 * Returns null once IsFinish() is true. Otherwise it advances nowCount by one, appends the
	 * chosen group number to testHistory, and returns nowQuestion, which this call may have
	 * replaced.
	 */
	@Override
	public QuestionTypeBase GetNextQuestion() {
		QuestionTypeBase q = null;
		if (!IsFinish()) {
			int index = -1;
			// A single Random is created for each call and is used both to pick the group and to
			// pick the question within that group.
			Random r = new Random();
			if (isRandom) {
				// Once every group has been used, the history is cleared so groups can repeat. For
				// example, with 15 groups the 16th call in random mode starts from an empty
				// history and may pick any group again.
				if (testHistory.size() == maxCount) {
					testHistory.clear();
				}
				// Collects the group numbers 1..maxCount not yet asked. These match the map keys
				// only because Initialize numbers the groups contiguously from 1. For example, a
				// history of {3, 7} leaves 13 candidates, and one of them, say 5, is chosen.
				List<Integer> list = new ArrayList<>();
				for (int i = 1; i <= maxCount; i++) {
					if (!testHistory.contains(i)) {
						list.add(i);
					}
				}
				if (list.size() > 0) {
					index = list.get(r.nextInt(list.size()));
				}
			} else {
				// Sequential mode asks the groups in key order: nowCount 0 gives group 1, nowCount
				// 1 gives group 2, and so on. No check against maxCount is made here.
				index = (nowCount + 1);
			}
            // The value -1 remains only when the random candidate list came out empty.
            if (index == -1) {
                throw new RuntimeException("不明な設問グループです");
            } else {
                // The counter and history are updated before the lookup, so they advance even when
                // the group number has no entry.
                nowCount++;
                testHistory.add(index);
                // When the group number has no entry, nowQuestion is left unchanged, and the
                // previous question is returned again.
                if (questionsByGroup.indexOfKey(index) > -1) {
                    List<DiagnosisQuestionType> qs = questionsByGroup.get(index);
                    // One of the group's questions is drawn at random in both modes, so repeated
                    // visits to the same group can show different questions.
                    nowQuestion = qs.get(r.nextInt(qs.size()));
                }
            }
            q = nowQuestion;
		}
		return q;
	}

	@Override
	protected void Initialize() {
		// The pools are rebuilt on each call, so calling Initialize again discards earlier pools.
		// In every entry below, the prompt is followed by a list of three answer labels and a list
		// of three integers, all taken from 0, 1, 3, 5 and 6.
		questionsByGroup = new SparseArray<>();

		//////////////---question group 1---////////////
		List<DiagnosisQuestionType> questions1 = new ArrayList<>();
		// 1
		questions1.add(new DiagnosisQuestionType(
				"欲しいモノを買ってもらえない子供が駄々をこねて大声で泣いています。",
				Arrays.asList("可哀相だと同情する","うるせーガキだなぁとイラつく","興味なし"),
				Arrays.asList(6, 0, 1)));
		// 2
		questions1.add(new DiagnosisQuestionType(
				"電車の中で子供がギャーギャーと大声で泣いています。",
				Arrays.asList("我慢する","「うるさい」と子供の親に注意する","気にならない"),
				Arrays.asList(6, 3, 0)));
		// 3
		questions1.add(new DiagnosisQuestionType(
				"迷子の子供がお母さんを探して泣いています。",
				Arrays.asList("一緒に探してあげる","お母さんは君を捨てたんだよと囁く","放っておく"),
				Arrays.asList(6, 0, 5)));
		// Keys are appended in ascending order, which SparseArray.append treats as a plain add at
		// the end. A repeated key would replace an existing entry and shrink the count that
		// maxCount is later taken from.
		this.questionsByGroup.append(1, questions1);

		//////////////---question group 2---////////////
		List<DiagnosisQuestionType> questions2 = new ArrayList<>();
		// 1
		questions2.add(new DiagnosisQuestionType(
				"待ち合わせに遅れて来た友人がお詫びに食事をごちそうしてくれると言っています。",
				Arrays.asList("おごってもらう","割り勘にする","おごってあげる"),
				Arrays.asList(0, 1, 6)));
		// 2
		questions2.add(new DiagnosisQuestionType(
				"友達との約束に20分遅れてしまいました。",
				Arrays.asList("急いで待ち合わせ場所に向かう","平然と待ち合わせ場所に向かう","ドタキャンする"),
				Arrays.asList(6, 3, 0)));
		// 3
		questions2.add(new DiagnosisQuestionType(
				"友達との食事の約束が急な仕事の都合で行けなくなりました。",
				Arrays.asList("本当に申し訳ない気持ち","キャンセルしたかったから好都合","仕方ない"),
				Arrays.asList(6, 0, 5)));
		// Group 2 follows the same pattern as group 1: three questions, each with three labels and
		// three matching integers.
		this.questionsByGroup.append(2, questions2);

		//////////////---question group 3---////////////
		List<DiagnosisQuestionType> questions3 = new ArrayList<>();
		// 1
		questions3.add(new DiagnosisQuestionType(
				"あなたの好きな動物は？",
				Arrays.asList("いぬ","ねこ","動物は嫌い"),
				Arrays.asList(6, 0, 1)));
		// 2
		questions3.add(new DiagnosisQuestionType(
				"あなたの苦手な食べ物は？",
				Arrays.asList("甘い食べ物","辛い食べ物","苦い食べ物"),
				Arrays.asList(0, 3, 6)));
		// 3
		questions3.add(new DiagnosisQuestionType(
				"あなたの今の気持ちは？",
				Arrays.asList("ハッピーな気持ち","ブルーな気持ち","早く診断結果がみたい"),
				Arrays.asList(0, 5, 6)));
		// Group numbers must stay contiguous with the earlier groups, because GetNextQuestion
		// derives the candidate keys from the range 1..maxCount.
		this.questionsByGroup.append(3, questions3);

		//////////////---question group 4---////////////
		List<DiagnosisQuestionType> questions4 = new ArrayList<>();
		// 1
		questions4.add(new DiagnosisQuestionType(
				"あなたはいつもどんな靴を履いて出かけますか？",
				Arrays.asList("サンダル","スニーカー","革靴"),
				Arrays.asList(1, 6, 0)));
		// 2
		questions4.add(new DiagnosisQuestionType(
				"あなたはどんなテレビ番組が好きですか？",
				Arrays.asList("連続ドラマ","トーク系バラエティ","ドキュメンタリー"),
				Arrays.asList(3, 0, 6)));
		// 3
		questions4.add(new DiagnosisQuestionType(
				"あなたは何人兄弟(姉妹)ですか？",
				Arrays.asList("一人っ子","2人","3人以上"),
				Arrays.asList(0, 5, 6)));
		this.questionsByGroup.append(4, questions4);

		//////////////---question group 5---////////////
		List<DiagnosisQuestionType> questions5 = new ArrayList<>();
		// 1
		questions5.add(new DiagnosisQuestionType(
				"恋人の携帯電話が置いてあります。恋人は今ここに居ません。",
				Arrays.asList("こっそり見る","絶対に見ない","時と場合による"),
				Arrays.asList(0,1,6)));
		// 2
		questions5.add(new DiagnosisQuestionType(
				"友達のスマホが鳴っています。友達はトイレにいってます。",
				Arrays.asList("急いで友達に伝える","スマホを覗く","そのままにしておく"),
				Arrays.asList(6,0,3)));
		// 3
		questions5.add(new DiagnosisQuestionType(
				"友達がスマホを忘れて帰りました。",
				Arrays.asList("急いで追いかける","その場から離れてじっくり覗き見る","戻ってくるまでしばらく待つ"),
				Arrays.asList(6, 0, 5)));
		this.questionsByGroup.append(5, questions5);

		//////////////---question group 6---////////////
		List<DiagnosisQuestionType> questions6 = new ArrayList<>();
		// 1
		questions6.add(new DiagnosisQuestionType(
				"友達との待ち合わせ中にナンパされたら？",
				Arrays.asList("ナンパと気付いた時点で即撃退","連絡先だけでも聞いておく","なにかの勧誘ではないかと疑う"),
				Arrays.asList(1, 6, 0)));
		// 2
		questions6.add(new DiagnosisQuestionType(
				"親友の片思い相手から告白された。あなたはどうする？",
				Arrays.asList("親友は裏切れないので断る","親友に内緒で付き合う","親友に相談する"),
				Arrays.asList(3, 0, 6)));
		// 3
		questions6.add(new DiagnosisQuestionType(
				"全然好きじゃない人から付き合って欲しいと言われた。",
				Arrays.asList("他に好きな人がいると断る","喜んで受け入れる","愛人契約を持ちかける"),
				Arrays.asList(6, 5, 0)));
		this.questionsByGroup.append(6, questions6);

		//////////////---question group 7---////////////
		List<DiagnosisQuestionType> questions7 = new ArrayList<>();
		// 1
		questions7.add(new DiagnosisQuestionType(
				"あなたは嫌いな人の長所を言える？",
				Arrays.asList("嫌いな人はいない","短所しか思い浮かばない","いくつかは言える"),
				Arrays.asList(0, 1, 6)));
		// 2
		questions7.add(new DiagnosisQuestionType(
				"あなたは自分の長所をいくつ言える？",
				Arrays.asList("一つもない","1～8個","９個以上"),
				Arrays.asList(0, 3, 6)));
		// 3
		questions7.add(new DiagnosisQuestionType(
				"あなたは自分の短所をいくつ言える？",
				Arrays.asList("一つもない","1～8個","９個以上"),
				Arrays.asList(0, 5, 6)));
		this.questionsByGroup.append(7, questions7);

		//////////////---question group 8---////////////
		List<DiagnosisQuestionType> questions8 = new ArrayList<>();
		// 1
		questions8.add(new DiagnosisQuestionType(
				"次の内、結婚する相手に求める条件は？",
				Arrays.asList("お金持ち","性格の良さ","容姿端麗"),
				Arrays.asList(0, 6, 1)));
		// 2
		questions8.add(new DiagnosisQuestionType(
				"結婚するならどんな相手が理想？",
				Arrays.asList("お金持ち","権力持ち","とにかく優しい"),
				Arrays.asList(3, 0, 6)));
		// 3
		questions8.add(new DiagnosisQuestionType(
				"こんな相手とは絶対に関わりたくない。",
				Arrays.asList("とってもケチ","めちゃくちゃエロい","非常に真面目"),
				Arrays.asList(6, 5, 0)));
		// Adding or removing a group here changes maxCount, and with it both the highest group
		// asked and the history size at which random mode starts over.
		this.questionsByGroup.append(8, questions8);

		//////////////---question group 9---////////////
		List<DiagnosisQuestionType> questions9 = new ArrayList<>();
		// 1
		questions9.add(new DiagnosisQuestionType(
				"興味のない相手が予想以上に長く話し続けています。そんなときあなたの視線は？",
				Arrays.asList("自分の携帯電話の画面","相手の太ももや腕、喉元の動きなど","それでも相手の目を見てあげる"),
				Arrays.asList(1, 6, 0)));
		// 2
		questions9.add(new DiagnosisQuestionType(
				"友達ののろけ話が止まりません。そんなときあなたの行動は？",
				Arrays.asList("いつまでも親身になって聞いてあげる","マジうさいと心の中で叫ぶ","用事があるとその場を離れる"),
				Arrays.asList(6, 0, 3)));
		// 3
		questions9.add(new DiagnosisQuestionType(
				"街頭アンケートに答えることになりました。あなたの回答は？",
				Arrays.asList("真剣に答える","ウソばかりで答える","内容による"),
				Arrays.asList(6, 0, 5)));
		this.questionsByGroup.append(9, questions9);

		//////////////---question group 10---////////////
		List<DiagnosisQuestionType> questions10 = new ArrayList<>();
		// 1
		questions10.add(new DiagnosisQuestionType(
				"恋人に突然フラれたときの妥当な仕打ちは？",
				Arrays.asList("相手の友人知人にあることないこと言いふらす","あえて何事もなかったかのように装う","しばらく音信不通になる"),
				Arrays.asList(0, 6, 1)));
		// 2
		questions10.add(new DiagnosisQuestionType(
				"恋人に別れを告げるときの一言は？",
				Arrays.asList("他に好きな人が出来た。","もう好きじゃなくなった","嫌いになった訳じゃない"),
				Arrays.asList(6, 3, 0)));
		// 3
		questions10.add(new DiagnosisQuestionType(
				"友達に絶交すると言われたときのあなたは？",
				Arrays.asList("自分が悪かったんだと思う","喜んで絶交に応じる","復讐の計画を立てる"),
				Arrays.asList(6, 5, 0)));
		this.questionsByGroup.append(10, questions10);

		//////////////---question group 11---////////////
		List<DiagnosisQuestionType> questions11 = new ArrayList<>();
		// 1
		questions11.add(new DiagnosisQuestionType(
				"落し物の財布に現金が2万円入ってます。まわりには誰も居ません。どうしますか？",
				Arrays.asList("財布ごと拾う","現金だけ抜き取って交番に届ける","拾わない"),
				Arrays.asList(0, 1, 6)));
		// 2
		questions11.add(new DiagnosisQuestionType(
				"一つだけ盗めるとしたら何を盗みたい？",
				Arrays.asList("機密情報","大金","好きな人の心"),
				Arrays.asList(0, 6, 3)));
		// 3
		questions11.add(new DiagnosisQuestionType(
				"もしあなたに犯罪の才能があるとしたら？",
				Arrays.asList("詐欺","窃盗","正義の側で発揮する"),
				Arrays.asList(0, 5, 6)));
		this.questionsByGroup.append(11, questions11);

		//////////////---question group 12---////////////
		List<DiagnosisQuestionType> questions12 = new ArrayList<>();
		// 1
		questions12.add(new DiagnosisQuestionType(
				"レジでのお会計、店員が間違えて釣り銭を多く返してきた。",
				Arrays.asList("釣り銭が多いことを伝える","見て見ぬ振りをする","金額による"),
				Arrays.asList(6, 0, 1)));
		// 2
		questions12.add(new DiagnosisQuestionType(
				"注文した料理に異物が混入していたら？",
				Arrays.asList("異物を取り除いて食事を続ける","別のものと交換してもらう","店に謝罪を要求する"),
				Arrays.asList(3, 6, 0)));
		// 3
		questions12.add(new DiagnosisQuestionType(
				"ネットで購入した製品を自分で壊してしまった。",
				Arrays.asList("仕方ないから同じものを購入する","元から壊れていたとクレームをつける","気にせず使う"),
				Arrays.asList(5, 0, 6)));
		// Each group's list must stay non-empty, because GetNextQuestion calls nextInt with the
		// list size, and that call rejects zero.
		this.questionsByGroup.append(12, questions12);

		//////////////---question group 13---////////////
		List<DiagnosisQuestionType> questions13 = new ArrayList<>();
		// 1
		questions13.add(new DiagnosisQuestionType(
				"親友からお金を50万円貸して欲しいと相談された。どうしますか？",
				Arrays.asList("快く貸してあげる","絶対に貸さない","利息と期限付きで貸す"),
				Arrays.asList(6, 1, 0)));
		// 2
		questions13.add(new DiagnosisQuestionType(
				"友人から連帯保証人になって欲しいと相談された。どうしますか？",
				Arrays.asList("もちろん保証人になる","保証人には絶対にならない","条件による"),
				Arrays.asList(6, 3, 0)));
		// 3
		questions13.add(new DiagnosisQuestionType(
				"会社の同僚から今日の呑み代を貸して欲しいとお願いされたら？",
				Arrays.asList("貸してあげる","手持ちがないと断る","交換条件を提示する"),
				Arrays.asList(6, 5, 0)));
		this.questionsByGroup.append(13, questions13);

		//////////////---question group 14---////////////
		List<DiagnosisQuestionType> questions14 = new ArrayList<>();
		// 1
		questions14.add(new DiagnosisQuestionType(
				"あなたはどんな時に嬉しく感じますか？",
				Arrays.asList("人から親切にされたとき","人が困っているとき","人の為に何かをしたとき"),
				Arrays.asList(1, 0, 6)));
		// 2
		questions14.add(new DiagnosisQuestionType(
				"あなたはどんな時に腹立たしく感じますか？",
				Arrays.asList("お金で損したとき","プライドを傷つけられたとき","嘘をつかれたことに気づいたとき"),
				Arrays.asList(3, 0, 6)));
		// 3
		questions14.add(new DiagnosisQuestionType(
				"あなたはどんな時に悲しくなりますか？",
				Arrays.asList("友達とケンカしたとき","お腹が減っているとき","恋人に裏切られたとき"),
				Arrays.asList(5, 6, 0)));
		this.questionsByGroup.append(14, questions14);

		//////////////---question group 15---////////////
		List<DiagnosisQuestionType> questions15 = new ArrayList<>();
		// 1
		questions15.add(new DiagnosisQuestionType(
				"あなたは天使と悪魔どちらに魅力を感じますか？",
				Arrays.asList("天使","悪魔","どっちも興味なし"),
				Arrays.asList(0, 6, 1)));
		// 2
		questions15.add(new DiagnosisQuestionType(
				"あなたのこれまでの人生、嘘と真どちらが多いですか？",
				Arrays.asList("嘘の方が多い","真の方が多い","同じくらい"),
				Arrays.asList(0, 3, 6)));
		// 3
		questions15.add(new DiagnosisQuestionType(
				"本音と建前、人生に欠かせないのはどっち？",
				Arrays.asList("いつでも本音","いつでも建前","バランスが大事"),
				Arrays.asList(5, 0, 6)));
		this.questionsByGroup.append(15, questions15);

		// maxCount becomes 15 here. GetNextQuestion uses it both as the highest group number and
		// as the history size at which random mode clears testHistory.
		this.maxCount = this.questionsByGroup.size();
	}

}
