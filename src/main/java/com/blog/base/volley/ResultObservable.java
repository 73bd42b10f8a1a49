package com.blog.base.volley;

import java.util.Observable;

public class ResultObservable extends Observable{

    /* 대입 결과 */
    private String result;

    // Getters & Setters
    public String getResult() {
        return result;
    }
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 대입 결과 값을 설정한다.
     * 해당 값이 세팅되면 Observer가 반응한다.
     * @param argument 전달한 파라미터
     * @param result 대입 결과
     */
    public void setValue( Object argument, String result ){

        // 결과 값 대입
        this.result = result;

        // 변경된 데이터가 있고 등록된 Observer이 있는 경우만 전달한다.
        setChanged();
        notifyObservers(argument);
    }
}
