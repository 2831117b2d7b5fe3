/*
 * Sends form-encoded POST requests over HTTPS to one fixed host to register a device, register a
 * profile, report an error or look up an ad medium ID. The outcome of the most recent call is kept
 * in instance fields. Each public request first clears that state with reset, builds a parameter
 * map and hands it to postForm. postForm stores either the response body or an error message.
 * Callers then read hasError and getErrorMessage. Every request overwrites the same fields, so a
 * result stays valid only until the next call on the same instance.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバのAPIリクエストを担当するためのクラスです。
 */
public class ApiClient
{
	/**
	 * Every endpoint URL below is built from this host, so changing it moves all requests.
	 */
	private final String domain = "app-server.example";
	private final String registBaseUrl = "https://" + domain + "/regist/android/";
	private final String loadBaseUrl = "https://" + domain + "/load/android/";

	/**
	 * Device, profile and error calls go under the regist path; only the ad lookup uses the load
	 * path.
	 */
	private final String gcmRegisterUrl = registBaseUrl + "gcm_register.php";
	private final String gcmProfileUrl = registBaseUrl + "gcm_profile.php";
	private final String registErrorUrl = registBaseUrl + "regist_error.php";
	private final String advertisingUrl = loadBaseUrl + "get_advertising.php";

	/**
	 * Exact body the two registration calls accept as success; any other non-empty body becomes an
	 * error.
	 */
	private final String completeStatus = "complete";

	/**
	 * Per-call state shared by postForm and the request methods; hasError reads only errorMessage,
	 * so null or "" means no error.
	 */
	private String errorMessage;
	private String responseBody;
	private URL url;
	private HttpURLConnection connection;
	private BufferedReader reader;

	/**
	 * 前回の呼び出し状態を初期化します。
	 */
	private void reset()
	{
		// Clearing first stops an error or body left by the previous call from affecting this
		// call's checks.
		this.errorMessage = null;
		this.responseBody = null;
		this.url = null;
		this.connection = null;
		this.reader = null;
	}

	/**
	 * サーバアクセスエラーのメッセージを生成します。
	 * @param statusCode HTTPステータスコード
	 */
	private void buildServerErrorMessage(final int statusCode)
	{
		// For example, status 404 gives a message ending in "StatusCode: 404 ]".
		this.errorMessage = String.format("サーバアクセスエラー[ StatusCode: %d ]", statusCode);
	}

	/**
	 * JSONパースエラーのメッセージを生成します。
	 * @param jsonErrorMessage JSONエラーメッセージ
	 */
	private void buildJsonErrorMessage(final String jsonErrorMessage)
	{
		this.errorMessage = String.format("JSONパースエラー[ %s ]", jsonErrorMessage);
	}

	/**
	 * 指定したURLまで、postParamsをPOSTします。
	 * @param urlRequest リクエストするURL
	 * @param postParams ポストに載せるマップデータ(キーは<パラメータ名、値>)
	 */
	private void postForm(final String urlRequest, final Map<String, String> postParams)
	{
		try
		{
			// Any exception from here on, such as a malformed URL or a network failure, ends up in
			// the catch and becomes errorMessage.
			this.url = new URL(urlRequest);
			this.connection = (HttpURLConnection)this.url.openConnection();

			this.connection.setRequestMethod("POST");
			this.connection.setDoOutput(true);
			this.connection.setDoInput(true);
			this.connection.setUseCaches(false);

			// With a null or empty map nothing is written, and the request is sent with no body.
			if (postParams != null && postParams.size() > 0)
			{
				final List<String>	paramsList = new ArrayList<String>();

				for (final Map.Entry<String, String> entry : postParams.entrySet())
				{
					final String	value = entry.getValue();

					// Only values are URL-encoded as UTF-8; for example, the value "a b&c" becomes
					// "a+b%26c".
					paramsList.add(String.format("%s=%s", entry.getKey(), value != null ? URLEncoder.encode(value, "UTF-8") : value));
				}
				// Pairs are joined as "k1=v1&k2=v2". HashMap iteration gives no fixed order, so
				// pair order can vary.
				final String	paramsString = TextUtils.join("&", paramsList);
				final PrintWriter	writer = new PrintWriter(this.connection.getOutputStream());

				writer.print(paramsString);
				// Closing flushes the buffered body, which has to happen before getResponseCode
				// sends the request and reads the status.
				writer.close();
			}

			final int	statusCode = this.connection.getResponseCode();

			// Only 200 reads a body; any other status, other 2xx codes included, records a status
			// error and leaves responseBody null.
			if (statusCode == HttpURLConnection.HTTP_OK)
			{
				this.reader = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));

				final StringBuilder	sb = new StringBuilder();

				// readLine drops line endings, so lines are joined without separators; for
				// example, "comp" and "lete" become "complete".
				while (true)
				{
					final String	line = this.reader.readLine();

					if (line == null)
					{
						break;
					}
					else
					{
						sb.append(line);
					}
				}
				this.responseBody = sb.toString();
			}
			else
			{
				buildServerErrorMessage(statusCode);
			}
		}
		catch (final Exception e)
		{
			this.errorMessage = e.getMessage();
		}
		finally
		{
			// Cleanup runs on success and failure alike; an IOException while closing replaces any
			// earlier message.
			try
			{
				if (this.reader != null)
				{
					this.reader.close();
				}

				if (this.connection != null)
				{
					this.connection.disconnect();
				}
			}
			catch (final IOException e)
			{
				this.errorMessage = e.getMessage();
			}
		}
	}

	/**
	 * 空文字の場合でなければfirstを、そうでなければsecondを返します。
	 * @param first 第1文字列
	 * @param second 第2文字列
	 * @return first(空文字でない場合)、second(空文字の場合)
	 */
	private String firstNonEmpty(final String first, final String second)
	{
		// TextUtils.isEmpty treats null and "" alike, so a null first argument also yields second.
		return !TextUtils.isEmpty(first) ? first : second;
	}

	/**
	 * 呼び出し状態にエラーがなく、リクエスト応答データが存在する場合にtrueを返します。
	 * @return 呼び出し状態にエラーがなく、リクエスト応答データが存在する場合にtrue
	 */
	private boolean hasResponseBody()
	{
		// False after any recorded error or for an empty body, so the callers below skip parsing
		// and status checks then.
		return !hasError() && !TextUtils.isEmpty(this.responseBody);
	}

	/**
	 * リクエスト応答データをパースしてJSONオブジェクトを生成します。
	 * @return JSONオブジェクト
	 * @throws JSONException JSONパースに失敗した場合
	 */
	private JSONObject parseResponseJson() throws JSONException
	{
		return new JSONObject(this.responseBody);
	}

	/**
	 * 広告メディアIDを取得するリクエストです。
	 * @param projectNumber プロジェクトナンバー
	 * @param apiKey APIキー
	 * @return 広告メディアID
	 */
	public int requestMediumId(final String projectNumber, final String apiKey)
	{
		this.reset();

		// Stays 0 when the request fails, the body is empty, or parsing or reading a key fails.
		int	mediumId = 0;
		final Map<String, String>	params = new HashMap<String, String>();

		params.put("project_number", projectNumber);
		params.put("api_key", apiKey);
		params.put("post_mark", "request_ad");

		postForm(this.advertisingUrl, params);

		if (hasResponseBody())
		{
			try
			{
				final JSONObject	json = parseResponseJson();

				// When is_success is false, the fatal text is stored but medium_id is still read,
				// so any ID the server sends is returned as well.
				if (!json.getBoolean("is_success"))
				{
					this.errorMessage = json.getString("fatal");
				}

				mediumId = json.getInt("medium_id");
			}
			catch (final JSONException e)
			{
				// The server's fatal text, when there is one, stays the error message.
				if (!hasError())
				{
					buildJsonErrorMessage(e.getMessage());
				}
			}
		}

		return mediumId;
	}

	/**
	 * 呼び出し状態のエラーメッセージを取得します。
	 * @return 呼び出し状態のエラーメッセージ
	 */
	public String getErrorMessage()
	{
		return this.errorMessage;
	}

	/**
	 * プロフィールを登録するための呼び出しです。
	 * @param registrationId クライアントの登録ID((レジストレーションID))
	 * @param apiKey APIキー
	 * @param intSex 性別
	 * @param intBirthYear 生まれた年
	 * @param intBirthMonth 生まれた月
	 * @param intBirthDay 生まれた日
	 */
	public void registerProfile(
							final String registrationId,
							final String apiKey,
							final int intSex,
							final int intBirthYear,
							final int intBirthMonth,
							final int intBirthDay)
	{
		this.reset();

		final Map<String, String>	params = new HashMap<String, String>();

		params.put("registration_id", registrationId);
		params.put("api_key", apiKey);
		params.put("sex_flag", String.valueOf(intSex));
		params.put("birth_year", String.valueOf(intBirthYear));
		params.put("birth_month", String.valueOf(intBirthMonth));
		params.put("birth_day", String.valueOf(intBirthDay));

		postForm(this.gcmProfileUrl, params);

		// Any other non-empty body, for example "ok", becomes an unknown-response error; an empty
		// 200 body passes without one.
		if (hasResponseBody() && !this.responseBody.equals(this.completeStatus))
		{
			this.errorMessage = String.format("不明なレスポンスです[ %s ]", this.responseBody);
		}
	}

	/**
	 * エラー内容を報告するための呼び出しです。
	 * @param projectNumber プロジェクトナンバー
	 * @param apiKey APIキー
	 * @param errType エラー種別
	 * @param activityClassName エラーが発生したActivityクラス名
	 * @param errorDetail エラー詳細
	 */
	public void reportError(
						final String projectNumber,
						final String apiKey,
						final int errType,
						final String activityClassName,
						final String errorDetail)
	{
		this.reset();

		final Map<String, String>	params = new HashMap<String, String>();

		params.put("project_number", projectNumber);
		params.put("api_key", apiKey);
		params.put("err_type_id", String.valueOf(errType));
		params.put("activity_class_name", activityClassName);
		params.put("error_detail", errorDetail);

		// No body check follows, so only exceptions and non-200 statuses mark this call as failed.
		postForm(this.registErrorUrl, params);
	}

	/**
	 * クライアントの情報を登録するための呼び出しです。
	 * @param registrationId クライアントの登録ID((レジストレーションID))
	 * @param projectNumber プロジェクトナンバー
	 * @param apiKey APIキー
	 * @param androidVersion OSバージョン
	 * @param productName 製品名
	 */
	public void registerDevice(
							final String registrationId,
							final String projectNumber,
							final String apiKey,
							final String androidVersion,
							final String productName)
	{
		this.reset();

		final Map<String, String>	params = new HashMap<String, String>();

		params.put("registration_id", registrationId);
		params.put("project_number", projectNumber);
		params.put("api_key", apiKey);
		// A null or empty version is sent as an empty string rather than being left out.
		params.put("os_version", firstNonEmpty(androidVersion, ""));
		params.put("product_name", firstNonEmpty(productName, ""));

		postForm(this.gcmRegisterUrl, params);

		if (hasResponseBody() && !this.responseBody.equals(this.completeStatus))
		{
			this.errorMessage = String.format("不明なレスポンスです[ %s ]", this.responseBody);
		}
	}

	/**
	 * 呼び出し状態にエラーがあるかどうかを返します。
	 * @return 呼び出し状態にエラーがあるかどうか
	 */
	public boolean hasError()
	{
		// Any non-empty message, including server text from requestMediumId, counts as an error.
		return !TextUtils.isEmpty(this.errorMessage);
	}
}
