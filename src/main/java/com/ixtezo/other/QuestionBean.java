package com.ixtezo.other;

import java.util.List;

/** The community-rules quiz: its questions, each with three answers and the letter of the right one. */
public class QuestionBean {
    private List<AllBean> all;

    public List<AllBean> getAll() {
        return all;
    }

    public static class AllBean {
        private int id;
        private String question;
        private List<String> answer;
        private String right;

        public String getQuestion() {
            return question;
        }

        public List<String> getAnswer() {
            return answer;
        }

        public String getRight() {
            return right;
        }
    }
}
