/*
 * Holds the UpdateController mediator that each colleague subclass calls through parent to reach
 * the other update steps.
 */
package app.update.colleague;

import app.update.check.UpdateController;

public abstract class BaseColleague {
    UpdateController parent;

    public BaseColleague(UpdateController colleagueMediator) {
        this.parent = colleagueMediator;
    }

    public UpdateController getParent() {
        return this.parent;
    }
}
