/*
 * Lets an AspectJ around advice proceed into SearcherActivity.showHistory, passing the activity,
 * keyword list and join point held in its state; proceed's own args are ignored.
 */
package com.dorralin.grapecollege.searcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.util.List;

public class SearcherActivityClosure extends AroundClosure {
    public SearcherActivityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is [activity, keywords, join point], as updateView builds it.
        Object[] state = this.state;
        // The cast to List<String> is unchecked, so element types are not checked here.
        SearcherActivity.showHistory((SearcherActivity) state[0], (List<String>) state[1], (JoinPoint) state[2]);
        return null;
    }
}
