/*
 * Searches for a match-stick move that makes a puzzle equation true. getAnswer gathers every match
 * slot from all equations' digit grids and plus/minus operators into one pool, with placed matches
 * ordered first. It then tries every way to remove, add or move one or two matches by flipping
 * slot states in place, retyping an operator whenever its own match flips. After each trial it
 * asks the equations whether one is correct and returns the first hit as a string; otherwise it
 * undoes each flip before the next trial. The Match and MatchOperator objects are shared with the
 * equations, so every flip is seen by them.
 */
package com.jalsario.smart.puzzles.utils.match_answer_checker;

import com.jalsario.smart.puzzles.matchsolver.EquationCopy;
import com.jalsario.smart.puzzles.model.match.Match;
import com.jalsario.smart.puzzles.model.match.MatchEquation;
import com.jalsario.smart.puzzles.model.match.MatchOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EquationChecker {
        /**
         * mode picks the kind of move: 0 removes, 1 adds, 2 moves matches, and removeMatch,
         * addMatch or replaceMatch gives the count, 1 or 2. Any other combination tries nothing
         * and yields an empty string. The search is exhaustive and nested: with n slots, adding or
         * removing two takes up to about n squared trials and moving two up to about n to the
         * fourth.
         */
        public static String getAnswer(List<EquationCopy> equations, int mode, int addMatch, int removeMatch, int replaceMatch) {

            // One flat pool of slots across all equations, so a move may take a match from one
            // equation and place it in another; operators keeps only those whose match joined the
            // pool.
            List<Match> allMatches = new ArrayList<>();
            List<MatchOperator> operators = new ArrayList<>();

            for (EquationCopy e : equations) {
                MatchEquation matchEquation = e.getEquation();

                // The first digit of each operand is read without a null check, while second
                // digits are optional; null cells of a 3x3 grid hold no slot and are skipped.
                Match[][] firstMatches = matchEquation.getFirst().getFirstDigit();
                for (int x = 0; x < 3; x++) {
                    for (int y = 0; y < 3; y++) {
                        if (firstMatches[x][y] != null) {
                            allMatches.add(firstMatches[x][y]);
                        }
                    }
                }

                // A null second digit contributes nothing to the pool.
                Match[][] secondDigit = matchEquation.getFirst().getSecondDigit();
                if (secondDigit != null) {
                    for (int x = 0; x < 3; x++) {
                        for (int y = 0; y < 3; y++) {
                            if (secondDigit[x][y] != null) {
                                allMatches.add(secondDigit[x][y]);
                            }
                        }
                    }
                }

                // The same collection repeats for the second operand and then for the result.
                Match[][] middleMatches = matchEquation.getSecond().getFirstDigit();
                for (int x = 0; x < 3; x++) {
                    for (int y = 0; y < 3; y++) {
                        if (middleMatches[x][y] != null) {
                            allMatches.add(middleMatches[x][y]);
                        }
                    }
                }

                Match[][] middleDigit = matchEquation.getSecond().getSecondDigit();
                if (middleDigit != null) {
                    for (int x = 0; x < 3; x++) {
                        for (int y = 0; y < 3; y++) {
                            if (middleDigit[x][y] != null) {
                                allMatches.add(middleDigit[x][y]);
                            }
                        }
                    }
                }

                Match[][] resultMatches = matchEquation.getResult().getFirstDigit();
                for (int x = 0; x < 3; x++) {
                    for (int y = 0; y < 3; y++) {
                        if (resultMatches[x][y] != null) {
                            allMatches.add(resultMatches[x][y]);
                        }
                    }
                }

                Match[][] resultDigit = matchEquation.getResult().getSecondDigit();
                if (resultDigit != null) {
                    for (int x = 0; x < 3; x++) {
                        for (int y = 0; y < 3; y++) {
                            if (resultDigit[x][y] != null) {
                                allMatches.add(resultDigit[x][y]);
                            }
                        }
                    }
                }

                // Only plus and minus operators take part. Their one match is added to the pool
                // and the operator is remembered, so flipping that match can switch its type
                // between TYPE_PLUS and TYPE_MINUS. Any other operator stays fixed.
                if (matchEquation.getOperator().getType() == MatchOperator.TYPE_PLUS || matchEquation.getOperator().getType() == MatchOperator.TYPE_MINUS) {
                    allMatches.add(matchEquation.getOperator().getMatch());
                    operators.add(matchEquation.getOperator());
                }
            }

            // Orders ascending by state using a subtraction comparator.
            Collections.sort(allMatches, new Comparator<Match>() {
                @Override
                public int compare(Match o1, Match o2) {
                    return (o1.getState() - o2.getState());
                }
            });
            // Reversing puts higher states first, so placed matches (state 1) come before empty
            // slots. For states [0, 1, 0, 1] the sort gives [0, 0, 1, 1] and the reverse gives [1,
            // 1, 0, 0]. This order decides which solution is found first when several exist.
            Collections.reverse(allMatches);

            // Moving matches: each placed match is taken away and each empty slot filled in turn,
            // so the total match count stays the same.
            if (mode == 2) {
                if (replaceMatch == 1) {
                    // заменяем 1 спичку
                    for (int k = 0; k < allMatches.size(); k++) {
                        Match firstToRemove = allMatches.get(k);
                        // Only placed matches can be taken; empty slots are passed over.
                        if (firstToRemove.getState() != 1) {
                            continue;
                        }
                        // Removing an operator's match turns it into TYPE_MINUS in the loop that
                        // follows. Every flip below pairs a state change with this retyping, so an
                        // operator's type and its match never disagree.
                        firstToRemove.setState(0);
                        //Заменяем операторы
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(firstToRemove)) {
                                operator.setType(MatchOperator.TYPE_MINUS);
                            }
                        }

                        // Skipping index k keeps the match just removed from being put straight
                        // back, which would be no move at all.
                        for (int i = 0; i < allMatches.size(); i++) {
                            if (i != k) {
                                Match secondToAdd = allMatches.get(i);

                                if (secondToAdd.getState() == 0) {
                                    // set type
                                    secondToAdd.setState(1);
                                    //Заменяем операторы
                                    for (MatchOperator operator : operators) {
                                        if (operator.getMatch().equals(secondToAdd)) {
                                            operator.setType(MatchOperator.TYPE_PLUS);
                                        }
                                    }

                                    // The trial succeeds as soon as any one equation reports
                                    // correct. Returning here leaves the flipped states in place,
                                    // so the objects then show the solved arrangement.
                                    for (EquationCopy equation : equations) {
                                        if (equation.getEquation().isCorrect()) {
                                            return equation.getEquation().getStringResult();
                                        }
                                    }

                                    // Undo the added match before the next empty slot is tried.
                                    secondToAdd.setState(0);
                                    //Заменяем операторы
                                    for (MatchOperator operator : operators) {
                                        if (operator.getMatch().equals(secondToAdd)) {
                                            operator.setType(MatchOperator.TYPE_MINUS);
                                        }
                                    }
                                }
                            }
                        }

                        // Restore the removed match once every slot has been tried with it, so the
                        // next outer pass starts from the puzzle's initial arrangement.
                        firstToRemove.setState(1);
                        //Заменяем операторы
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(firstToRemove)) {
                                operator.setType(MatchOperator.TYPE_PLUS);
                            }
                        }
                    }
                }

                // Moving two matches: two placed ones are removed, then two empty slots are
                // filled, across four nested loops.
                if (replaceMatch == 2) {
                    // заменяем 2 спички
                    for (int k = 0; k < allMatches.size(); k++) {
                        Match firstToRemove = allMatches.get(k);

                        if (firstToRemove.getState() == 1) {
                            // set type
                            firstToRemove.setState(0);
                            //Заменяем операторы
                            for (MatchOperator operator : operators) {
                                if (operator.getMatch().equals(firstToRemove)) {
                                    operator.setType(MatchOperator.TYPE_MINUS);
                                }
                            }

                            // The first removed match now has state 0, so the state test alone
                            // keeps it from being chosen again here.
                            for (int m = 0; m < allMatches.size(); m++) {
                                Match secondToRemove = allMatches.get(m);
                                if (secondToRemove.getState() == 1) {
                                    // set type
                                    secondToRemove.setState(0);
                                    //Заменяем операторы
                                    for (MatchOperator operator : operators) {
                                        if (operator.getMatch().equals(secondToRemove)) {
                                            operator.setType(MatchOperator.TYPE_MINUS);
                                        }
                                    }

                                    // Empty slots are chosen by their current state only, after
                                    // both removals have been applied.
                                    for (int i = 0; i < allMatches.size(); i++) {
                                        Match firstToAdd = allMatches.get(i);
                                        if (firstToAdd.getState() == 0) {
                                            // set type
                                            firstToAdd.setState(1);
                                            //Заменяем операторы
                                            for (MatchOperator operator : operators) {
                                                if (operator.getMatch().equals(firstToAdd)) {
                                                    operator.setType(MatchOperator.TYPE_PLUS);
                                                }
                                            }

                                            for (int l = 0; l < allMatches.size(); l++) {
                                                Match secondToAdd = allMatches.get(l);
                                                if (secondToAdd.getState() == 0) {
                                                    // set type
                                                    secondToAdd.setState(1);
                                                    //Заменяем операторы
                                                    for (MatchOperator operator : operators) {
                                                        if (operator.getMatch().equals(secondToAdd)) {
                                                            operator.setType(MatchOperator.TYPE_PLUS);
                                                        }
                                                    }

                                                    // Equations are checked only once all four flips are
                                                    // in place.
                                                    for (EquationCopy equation : equations) {
                                                        if (equation.getEquation().isCorrect()) {
                                                            return equation.getEquation().getStringResult();
                                                        }
                                                    }

                                                    secondToAdd.setState(0);
                                                    //Заменяем операторы
                                                    for (MatchOperator operator : operators) {
                                                        if (operator.getMatch().equals(secondToAdd)) {
                                                            operator.setType(MatchOperator.TYPE_MINUS);
                                                        }
                                                    }
                                                }
                                            }

                                            // Undoing runs innermost first, in the reverse order
                                            // of the flips, so each level restores exactly what it
                                            // changed.
                                            firstToAdd.setState(0);
                                            //Заменяем операторы
                                            for (MatchOperator operator : operators) {
                                                if (operator.getMatch().equals(firstToAdd)) {
                                                    operator.setType(MatchOperator.TYPE_MINUS);
                                                }
                                            }
                                        }
                                    }

                                    // Put the second removed match back before the next one is
                                    // tried.
                                    secondToRemove.setState(1);
                                    //Заменяем операторы
                                    for (MatchOperator operator : operators) {
                                        if (operator.getMatch().equals(secondToRemove)) {
                                            operator.setType(MatchOperator.TYPE_PLUS);
                                        }
                                    }
                                }
                            }

                            // Put the first removed match back, which ends this outer trial.
                            firstToRemove.setState(1);
                            //Заменяем операторы
                            for (MatchOperator operator : operators) {
                                if (operator.getMatch().equals(firstToRemove)) {
                                    operator.setType(MatchOperator.TYPE_PLUS);
                                }
                            }
                        }
                    }
                }
            }

            // Adding matches: only empty slots are filled and nothing is taken away.
            if (mode == 1) {
                if (addMatch == 1) {
                    // добавляем 1 спичку
                    for (int i = 0; i < allMatches.size(); i++) {
                        Match toFill = allMatches.get(i);

                        if (toFill.getState() == 0) {
                            // set type
                            toFill.setState(1);
                            //Заменяем операторы
                            for (MatchOperator operator : operators) {
                                if (operator.getMatch().equals(toFill)) {
                                    operator.setType(MatchOperator.TYPE_PLUS);
                                }
                            }

                            // Any correct equation ends the search with the filled slot kept.
                            for (EquationCopy equation : equations) {
                                if (equation.getEquation().isCorrect()) {
                                    return equation.getEquation().getStringResult();
                                }
                            }

                            // Clear the slot again, resetting the operator to TYPE_MINUS if the
                            // slot was its match.
                            toFill.setState(0);
                            //Заменяем операторы
                            for (MatchOperator operator : operators) {
                                if (operator.getMatch().equals(toFill)) {
                                    operator.setType(MatchOperator.TYPE_MINUS);
                                }
                            }
                        }
                    }
                }

                // Adding two: every ordered pair of distinct empty slots is tried, so each pair is
                // tried twice, once in each order, before the search gives up.
                if (addMatch == 2) {
                    // добавляем 2 спички
                    for (int i = 0; i < allMatches.size(); i++) {
                        Match firstToAdd = allMatches.get(i);
                        if (firstToAdd.getState() == 0) {
                            // set type
                            firstToAdd.setState(1);
                            //Заменяем операторы
                            for (MatchOperator operator : operators) {
                                if (operator.getMatch().equals(firstToAdd)) {
                                    operator.setType(MatchOperator.TYPE_PLUS);
                                }
                            }

                            // The slot filled by the outer loop now has state 1, so it is skipped
                            // here.
                            for (int j = 0; j < allMatches.size(); j++) {
                                Match secondToAdd = allMatches.get(j);

                                if (secondToAdd.getState() == 0) {
                                    // set type
                                    secondToAdd.setState(1);
                                    //Заменяем операторы
                                    for (MatchOperator operator : operators) {
                                        if (operator.getMatch().equals(secondToAdd)) {
                                            operator.setType(MatchOperator.TYPE_PLUS);
                                        }
                                    }

                                    for (EquationCopy equation : equations) {
                                        if (equation.getEquation().isCorrect()) {
                                            return equation.getEquation().getStringResult();
                                        }
                                    }

                                    secondToAdd.setState(0);
                                    //Заменяем операторы
                                    for (MatchOperator operator : operators) {
                                        if (operator.getMatch().equals(secondToAdd)) {
                                            operator.setType(MatchOperator.TYPE_MINUS);
                                        }
                                    }
                                }
                            }

                            // Empty the outer slot once every second slot has been tried with it.
                            firstToAdd.setState(0);
                            //Заменяем операторы
                            for (MatchOperator operator : operators) {
                                if (operator.getMatch().equals(firstToAdd)) {
                                    operator.setType(MatchOperator.TYPE_MINUS);
                                }
                            }
                        }
                    }
                }
            }

            // Removing matches: each placed match is cleared in turn and the equations rechecked.
            if (mode == 0) {
                if (removeMatch == 1) {
                    // удаляем 1 спичку
                    for (int i = 0; i < allMatches.size(); i++) {
                        Match toRemove = allMatches.get(i);
                        if (toRemove.getState() == 1) {
                            // set type
                            toRemove.setState(0);
                            //Заменяем операторы
                            for (MatchOperator operator : operators) {
                                if (operator.getMatch().equals(toRemove)) {
                                    operator.setType(MatchOperator.TYPE_MINUS);
                                }
                            }

                            for (EquationCopy equation : equations) {
                                if (equation.getEquation().isCorrect()) {
                                    return equation.getEquation().getStringResult();
                                }
                            }

                            // Put the match back so the next removal starts from the initial
                            // arrangement.
                            toRemove.setState(1);
                            //Заменяем операторы
                            for (MatchOperator operator : operators) {
                                if (operator.getMatch().equals(toRemove)) {
                                    operator.setType(MatchOperator.TYPE_PLUS);
                                }
                            }
                        }
                    }
                }

                // Removing two: the second choice skips the first, because the first's state is
                // now 0; each pair is likewise tried in both orders.
                if (removeMatch == 2) {
                    // удаляем 2 спички
                    for (int i = 0; i < allMatches.size(); i++) {
                        Match firstToRemove = allMatches.get(i);
                        if (firstToRemove.getState() == 1) {
                            // set type
                            firstToRemove.setState(0);
                            //Заменяем операторы
                            for (MatchOperator operator : operators) {
                                if (operator.getMatch().equals(firstToRemove)) {
                                    operator.setType(MatchOperator.TYPE_MINUS);
                                }
                            }

                            for (int j = 0; j < allMatches.size(); j++) {
                                Match secondToRemove = allMatches.get(j);

                                if (secondToRemove.getState() == 1) {
                                    // set type
                                    secondToRemove.setState(0);
                                    //Заменяем операторы
                                    for (MatchOperator operator : operators) {
                                        if (operator.getMatch().equals(secondToRemove)) {
                                            operator.setType(MatchOperator.TYPE_MINUS);
                                        }
                                    }

                                    for (EquationCopy equation : equations) {
                                        if (equation.getEquation().isCorrect()) {
                                            return equation.getEquation().getStringResult();
                                        }
                                    }

                                    // Restore the second match before another second choice is
                                    // tried.
                                    secondToRemove.setState(1);
                                    //Заменяем операторы
                                    for (MatchOperator operator : operators) {
                                        if (operator.getMatch().equals(secondToRemove)) {
                                            operator.setType(MatchOperator.TYPE_PLUS);
                                        }
                                    }
                                }
                            }

                            // Restore the first match, which ends this outer trial.
                            firstToRemove.setState(1);
                            //Заменяем операторы
                            for (MatchOperator operator : operators) {
                                if (operator.getMatch().equals(firstToRemove)) {
                                    operator.setType(MatchOperator.TYPE_PLUS);
                                }
                            }
                        }
                    }
                }
            }

            // An empty string means no move of the requested kind made any equation correct, or
            // the mode and count matched no branch; on this path every match state has been
            // restored.
            return "";
        }

    private static int getFilledMatches(List<Match> allMatches) {
        int matchCount = 0;
        for (Match match : allMatches) {
            if (match.getState() == 0) {
                matchCount += 1;
            }
        }
        return matchCount;
    }

    /**
     * Counts the slots in the given list whose state is 0.
     */
    private static int getEmptyMatches(List<Match> allMatches) {
        int matchCount = 0;
        for (Match match : allMatches) {
            if (match.getState() == 0) {
                matchCount += 1;
            }
        }
        return matchCount;
    }
}
