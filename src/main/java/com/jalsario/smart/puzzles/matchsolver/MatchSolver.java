/*
 * Searches for a match-stick change that makes one of several equation copies correct. It toggles
 * the state of Match objects in place and tests every copy after each change. The single static
 * method first gathers every non-null match from the six digit grids and the plus or minus
 * operator of each copy into one list. It then runs nested try-and-undo loops chosen by stepsCount
 * and that count's mode. State 1 is treated as a placed match and state 0 as an empty slot, and an
 * operator's type follows its match. On success it returns the first correct copy's string and
 * leaves the matches in the solved state; otherwise every toggle is undone and an empty string is
 * returned.
 */
package com.jalsario.smart.puzzles.matchsolver;

import com.jalsario.smart.puzzles.model.match.Match;
import com.jalsario.smart.puzzles.model.match.MatchEquation;
import com.jalsario.smart.puzzles.model.match.MatchOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MatchSolver {

  /**
   * stepsCount picks the kind of change: 2 moves matches, 1 adds them and 0 removes them. The mode
   * for that count, 1 or 2, sets how many matches are changed. Any other combination runs no
   * search and yields an empty string, and the copies in equationsList are mutated while the
   * search runs.
   */
  public static String findSolution(List<EquationCopy> equationsList, int stepsCount, int stepOneMode, int stepZeroMode, int stepTwoMode) {

    // One flat list across all copies, so a change to any match is tested against every copy and
    // the first correct copy in list order wins.
    List<Match> matches = new ArrayList<Match>();
    // Operators whose match is in the list; their type is rewritten whenever that match's state
    // changes.
    List<MatchOperator> matchOperators = new ArrayList<>();

    for (EquationCopy equationCopy : equationsList) {
      MatchEquation equation = equationCopy.getEquation();

      // Each digit is a 3 by 3 grid in which null cells hold no match object and are skipped; the
      // first-digit grids are read with no null check on the grid itself.
      Match[][] firstDigit = equation.getFirst().getFirstDigit();

      for (int i = 0; i < 3; i++) {
        for (int j = 0; j < 3; j++) {
          if (firstDigit[i][j] != null) {
            matches.add(firstDigit[i][j]);
          }
        }
      }

      // The second-digit grid is optional and skipped entirely when null, and the same holds for
      // the other two operands below.
      Match[][] secondDigit = equation.getFirst().getSecondDigit();
      if (secondDigit != null) {

        for (int i = 0; i < 3; i++) {
          for (int j = 0; j < 3; j++) {
            if (secondDigit[i][j] != null) {
              matches.add(secondDigit[i][j]);
            }
          }
        }
      }

      Match[][] secondFirstDigit = equation.getSecond().getFirstDigit();

      for (int i = 0; i < 3; i++) {
        for (int j = 0; j < 3; j++) {
          if (secondFirstDigit[i][j] != null) {
            matches.add(secondFirstDigit[i][j]);
          }
        }
      }

      Match[][] secondSecondDigit = equation.getSecond().getSecondDigit();
      if (secondSecondDigit != null) {

        for (int i = 0; i < 3; i++) {
          for (int j = 0; j < 3; j++) {
            if (secondSecondDigit[i][j] != null) {
              matches.add(secondSecondDigit[i][j]);
            }
          }
        }
      }

      Match[][] resultFirstDigit = equation.getResult().getFirstDigit();

      for (int i = 0; i < 3; i++) {
        for (int j = 0; j < 3; j++) {
          if (resultFirstDigit[i][j] != null) {
            matches.add(resultFirstDigit[i][j]);
          }
        }
      }

      Match[][] resultSecondDigit = equation.getResult().getSecondDigit();
      if (resultSecondDigit != null) {

        for (int i = 0; i < 3; i++) {
          for (int j = 0; j < 3; j++) {
            if (resultSecondDigit[i][j] != null) {
              matches.add(resultSecondDigit[i][j]);
            }
          }
        }
      }

      // Only plus and minus operators join the search: their single match goes into the list and
      // the operator is recorded so its type can track that match, while any other operator type
      // is left out.
      if (equation.getOperator().getType() == MatchOperator.TYPE_PLUS ||
          equation.getOperator().getType() == MatchOperator.TYPE_MINUS) {

        matches.add(equation.getOperator().getMatch());
        matchOperators.add(equation.getOperator());
      }
    }

    // Sorts ascending by state and is reversed just below, so placed matches (state 1) come first;
    // every loop still scans the whole list, so this order only decides which candidate is tried
    // first and thus which solution is returned.
    Collections.sort(matches, new Comparator<Match>() {
      @Override
      public int compare(Match m1, Match m2) {
        return m1.getState() - m2.getState();
      }
    });

    Collections.reverse(matches);

    // Move: each trial lifts placed matches and fills the same number of empty slots, so the count
    // of placed matches never changes.
    if (stepsCount == 2) {  // 2 steps

      // One move: each placed match a is lifted, then every empty slot b other than a receives it
      // in turn and all copies are tested.
      if (stepTwoMode == 1) {  // one replacement
        // задает фигуре состояние нет
        for (int a = 0; a < matches.size(); a++) {
          if (matches.get(a).getState() != 1) {
            continue;
          }
          matches.get(a).setState(0);

          // Keeps each operator in step with its match: clearing the match sets MINUS and placing
          // it sets PLUS, so moving that match turns a plus sign into a minus sign and back. Every
          // state change below is paired with a loop like this.
          for (MatchOperator item : matchOperators) {
            if (item.getMatch().equals(matches.get(a))) {
              item.setType(MatchOperator.TYPE_MINUS);
            }
          }

          // ищет фигуры со состоянием нет, отличные от текущей, задает им состояние да (первая замена)
          for (int b = 0; b < matches.size(); b++) {
            // Excluding a stops the match from going straight back where it was, which would only
            // retest the starting equation.
            if (b != a) {
              if (matches.get(b).getState() == 0) {
                matches.get(b).setState(1);

                for (MatchOperator item : matchOperators) {
                  if (item.getMatch().equals(matches.get(b))) {
                    item.setType(MatchOperator.TYPE_PLUS);
                  }
                }

                // Если уравнение решается то вернуть его как результат
                for (EquationCopy equationCopy : equationsList) {
                  if (equationCopy.getEquation().isCorrect()) {
                    return equationCopy.getEquation().getStringResult();
                  }
                }

                // Undo b, including its operator's type, before the next slot is tried.
                matches.get(b).setState(0);

                for (MatchOperator item : matchOperators) {
                  if (item.getMatch().equals(matches.get(b))) {
                    item.setType(MatchOperator.TYPE_MINUS);
                  }
                }
              } // конец первого если с состоянием нет
            }
          }  // конец первого b
          // a is restored only after all slots have been tried, so the next a starts from the
          // original layout.
          matches.get(a).setState(1);

          for (MatchOperator item : matchOperators) {
            if (item.getMatch().equals(matches.get(a))) {
              item.setType(MatchOperator.TYPE_PLUS);
            }
          }
        }  // конец первого а
      }  // конец replacement_mode





      // Two moves: placed matches c and d are lifted, then empty slots e and f are filled, and
      // copies are tested after each full set of four changes. Each pair is reached in both
      // orders, so the trial count grows with the fourth power of the list size.
      if (stepTwoMode == 2) {  // two replacements

        // находит первую фигуру со состоянием да
        for (int c = 0; c < matches.size(); c++) {

          if (matches.get(c).getState() == 1) {
            matches.get(c).setState(0);
            for (MatchOperator item : matchOperators) {
              if (item.getMatch().equals(matches.get(c))) {
                item.setType(MatchOperator.TYPE_MINUS);
              }
            }
            // далее ищет вторую фигуру со состоянием да
            for (int d = 0; d < matches.size(); d++) {
              if (matches.get(d).getState() == 1) {
                matches.get(d).setState(0);
                for (MatchOperator item : matchOperators) {
                  if (item.getMatch().equals(matches.get(d))) {
                    item.setType(MatchOperator.TYPE_MINUS);
                  }
                }
                // далее внутри второго если ищет третью фигуру со состоянием нет
                for (int e = 0; e < matches.size(); e++) {
                  if (matches.get(e).getState() == 0) {
                    matches.get(e).setState(1);
                    for (MatchOperator item : matchOperators) {
                      if (item.getMatch().equals(matches.get(e))) {
                        item.setType(MatchOperator.TYPE_PLUS);
                      }
                    }
                    // находит четвертую фигуру со состоянием нет
                    for (int f = 0; f < matches.size(); f++) {
                      if (matches.get(f).getState() == 0) {
                        matches.get(f).setState(1);
                        for (MatchOperator item : matchOperators) {
                          if (item.getMatch().equals(matches.get(f))) {
                            item.setType(MatchOperator.TYPE_PLUS);
                          }
                        }
                        // если уравнение решается то вернуть его как результат
                        for (EquationCopy equationCopy : equationsList) {
                          if (equationCopy.getEquation().isCorrect()) {
                            return equationCopy.getEquation().getStringResult();
                          }
                        }
                        matches.get(f).setState(0);
                        for (MatchOperator item : matchOperators) {
                          if (item.getMatch().equals(matches.get(f))) {
                            item.setType(MatchOperator.TYPE_MINUS);
                          }
                        }
                      } // конец четвертого если с проверкой на состояние нет
                    } // конец четвертого f
                    // The undos run innermost first (f, then e, d and c), so each loop level
                    // resumes from the layout it began with.
                    matches.get(e).setState(0);
                    for (MatchOperator item : matchOperators) {
                      if (item.getMatch().equals(matches.get(e))) {
                        item.setType(MatchOperator.TYPE_MINUS);
                      }
                    }

                  } // конец третьего если с состоянием нет
                } // конец третьего е
                matches.get(d).setState(1);
                for (MatchOperator item : matchOperators) {
                  if (item.getMatch().equals(matches.get(d))) {
                    item.setType(MatchOperator.TYPE_PLUS);
                  }
                }

              } // конец второго если с состоянием да
            } // конец второго d
            matches.get(c).setState(1);
            for (MatchOperator item : matchOperators) {
              if (item.getMatch().equals(matches.get(c))) {
                item.setType(MatchOperator.TYPE_PLUS);
              }
            }
          } // конец первого если проверяющего состояние да
        } // конец первого с

      } // конец second step stepTwoMode == 2
    } // конец 2
    // ================================================ STEP 1


    if (stepsCount == 1) { // 1 step
      // Adds one match: each empty slot is filled in turn, copies are tested and the slot is
      // emptied again; filling an operator's slot turns a minus into a plus.
      if (stepOneMode == 1) {  // insertMatch
        for (int i = 0; i < matches.size(); i++) {
          if (matches.get(i).getState() == 0) {
            matches.get(i).setState(1);

            for (MatchOperator item : matchOperators) {
              if (item.getMatch().equals(matches.get(i))) {
                item.setType(MatchOperator.TYPE_PLUS);
              }
            }

            for (EquationCopy equationCopy : equationsList) {
              if (equationCopy.getEquation().isCorrect()) {
                return equationCopy.getEquation().getStringResult();
              }
            }

            matches.get(i).setState(0);

            for (MatchOperator item : matchOperators) {
              if (item.getMatch().equals(matches.get(i))) {
                item.setType(MatchOperator.TYPE_MINUS);
              }
            }
          }
        }
      }

      // Adds two matches: j never equals i because i is already in state 1, but each pair of slots
      // is tried twice, once as (i, j) and once as (j, i).
      if (stepOneMode == 2) {  // insert two matches
        // ищет первую фигуру со состоянием нет
        for (int i = 0; i < matches.size(); i++) {
          if (matches.get(i).getState() == 0) {
            matches.get(i).setState(1);

            for (MatchOperator item : matchOperators) {
              if (item.getMatch().equals(matches.get(i))) {
                item.setType(MatchOperator.TYPE_PLUS);
              }
            }
            // проверяет все остальные фигуры и если находит фигуру с состоянием нет то:
            for (int j = 0; j < matches.size(); j++) {
              if (matches.get(j).getState() == 0) {
                matches.get(j).setState(1);

                for (MatchOperator item : matchOperators) {
                  if (item.getMatch().equals(matches.get(j))) {
                    item.setType(MatchOperator.TYPE_PLUS);
                  }
                }

                for (EquationCopy equationCopy : equationsList) {
                  if (equationCopy.getEquation().isCorrect()) {
                    return equationCopy.getEquation().getStringResult();
                  }
                }

                matches.get(j).setState(0);

                for (MatchOperator item : matchOperators) {
                  if (item.getMatch().equals(matches.get(j))) {
                    item.setType(MatchOperator.TYPE_MINUS);
                  }
                }
              }
            }
            // i is emptied only after every partner j has been tried.
            matches.get(i).setState(0);

            for (MatchOperator item : matchOperators) {
              if (item.getMatch().equals(matches.get(i))) {
                item.setType(MatchOperator.TYPE_MINUS);
              }
            }
          }
        }
      }
    }

    // ================================================ STEP 0
    if (stepsCount == 0) {
      // Removes one match: each placed match is lifted, copies are tested and it is put back;
      // lifting an operator's match turns plus into minus.
      if (stepZeroMode == 1) {  // take one match
        for (int i = 0; i < matches.size(); i++) {
          if (matches.get(i).getState() == 1) {
            matches.get(i).setState(0);

            for (MatchOperator item : matchOperators) {
              if (item.getMatch().equals(matches.get(i))) {
                item.setType(MatchOperator.TYPE_MINUS);
              }
            }
            for (EquationCopy equationCopy : equationsList) {
              if (equationCopy.getEquation().isCorrect()) {
                return equationCopy.getEquation().getStringResult();
              }
            }
            matches.get(i).setState(1);

            for (MatchOperator item : matchOperators) {
              if (item.getMatch().equals(matches.get(i))) {
                item.setType(MatchOperator.TYPE_PLUS);
              }
            }
          }
        }

      }

      // Removes two matches: j skips i because i is already 0, and as with adding, each pair is
      // tried in both orders.
      if (stepZeroMode == 2) { // take two matches
        for (int i = 0; i < matches.size(); i++) {
          if (matches.get(i).getState() == 1) {
            matches.get(i).setState(0);

            for (MatchOperator item : matchOperators) {
              if (item.getMatch().equals(matches.get(i))) {
                item.setType(MatchOperator.TYPE_MINUS);
              }
            }
            for (int j = 0; j < matches.size(); j++) {
              if (matches.get(j).getState() == 1) {
                matches.get(j).setState(0);

                for (MatchOperator item : matchOperators) {
                  if (item.getMatch().equals(matches.get(j))) {
                    item.setType(MatchOperator.TYPE_MINUS);
                  }
                }
                for (EquationCopy equationCopy : equationsList) {
                  if (equationCopy.getEquation().isCorrect()) {
                    return equationCopy.getEquation().getStringResult();
                  }
                }
                matches.get(j).setState(1);

                for (MatchOperator item : matchOperators) {
                  if (item.getMatch().equals(matches.get(j))) {
                    item.setType(MatchOperator.TYPE_PLUS);
                  }
                }
              }
            }
            matches.get(i).setState(1);

            for (MatchOperator item : matchOperators) {
              if (item.getMatch().equals(matches.get(i))) {
                item.setType(MatchOperator.TYPE_PLUS);
              }
            }
          }
        }
      }

    }
    // Reached when no trial made a copy correct, or when the step count and mode select no search;
    // either way every state and operator type is as it was on entry.
    return "";
  }

  }
