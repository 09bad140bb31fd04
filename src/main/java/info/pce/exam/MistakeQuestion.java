/*
 * Holds one question in the form that both the question bank and the store produce. It has no
 * setters, so the screens only read it through the getters.
 */
package info.pce.exam;

/**
 * One question with its four options and the answer, which is the text of one option. Read from
 * the question bank by Gson, and from the store with the number of times it was answered wrong.
 */
public class MistakeQuestion {

	/**
	 * Gson fills these fields by name, so they must match the keys in questions.json; answer holds
	 * the text of one option, not a letter.
	 */
	private String question, answer, optA, optB, optC, optD;
	/**
	 * Gson leaves this at 0 when the JSON has no such key.
	 */
	private int mistakeCount;

	public MistakeQuestion(String question, String answer, String optA, String optB, String optC,
			String optD, int mistakeCount) {
		this.question = question;
		this.answer = answer;
		this.optA = optA;
		this.optB = optB;
		this.optC = optC;
		this.optD = optD;
		this.mistakeCount = mistakeCount;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	public String getOptA() {
		return optA;
	}

	public String getOptB() {
		return optB;
	}

	public String getOptC() {
		return optC;
	}

	public String getOptD() {
		return optD;
	}

	public int getMistakeCount() {
		return mistakeCount;
	}
}
