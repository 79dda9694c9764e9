/*
 * Event carrying a LexiconPlan in a public field for subscribers to read.
 */
package com.elneren.we.kewoword.event;

import com.elneren.we.kewoword.model.LexiconPlan;

public class GetMyVocabulary {
    public LexiconPlan lexiconPlan;

    public GetMyVocabulary(LexiconPlan lexiconPlan) {
        this.lexiconPlan = lexiconPlan;
    }
}
