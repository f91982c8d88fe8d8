/*
 * Checks the level data by reflection. For each of levels 1 to 25 it reads a grid and its solved
 * grid, checks that the solution is a valid full grid and agrees with every given, has a
 * backtracking search confirm exactly one solution, and checks that the count of givens never
 * rises.
 */
package sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SuDokuDataTest {

    static int[] level(String name) throws Exception {
        // Reads the public static int[] field of that name; Field.get returns the array itself,
        // not a copy.
        return (int[]) SuDokuData.class.getField(name).get(null);
    }

    /** Counts the solutions of grid, up to two. */
    static int solutions(int grid[]) {
        int cell = 0;
        // Finds the first empty cell in row-major order; a grid with none counts as one solution.
        while (cell < 81 && grid[cell] != 0) {
            cell++;
        }
        if (cell == 81) {
            return 1;
        }
        int found = 0;
        // Stops at two, since two already proves the solution is not unique. Resetting the cell to
        // 0 leaves the caller's grid as it was.
        for (int digit = 1; digit <= 9 && found < 2; digit++) {
            if (fits(grid, cell, digit)) {
                grid[cell] = digit;
                found += solutions(grid);
                grid[cell] = 0;
            }
        }
        return found;
    }

    static boolean fits(int grid[], int cell, int digit) {
        int row = cell / 9, column = cell % 9;
        for (int i = 0; i < 9; i++) {
            // Walks the cell's 3x3 box; for cell 40 (row 4, column 4), i = 0 gives 30 and i = 8
            // gives 50.
            int box = (row / 3 * 3 + i / 3) * 9 + column / 3 * 3 + i % 3;
            if (grid[row * 9 + i] == digit || grid[i * 9 + column] == digit || grid[box] == digit) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void everyPuzzleHasOneSolutionTheStoredOneWithFewerGivensAsLevelsGoUp() throws Exception {
        // Starting at 81 lets level 1 pass whatever its count.
        int previousGivens = 81;
        for (int level = 1; level <= 25; level++) {
            String name = String.format("Puzzle%02d", level);
            int puzzle[] = level(name);
            int solved[] = level(name + "Solved");
            int givens = 0;
            for (int cell = 0; cell < 81; cell++) {
                int digit = solved[cell];
                // Blanking the cell stops the digit clashing with itself; putting it back leaves
                // the shared array unchanged.
                solved[cell] = 0;
                assertTrue(name + "Solved is a valid grid at " + cell, digit >= 1 && digit <= 9 && fits(solved, cell, digit));
                solved[cell] = digit;
                if (puzzle[cell] != 0) {
                    assertEquals(name + " agrees with its solution at " + cell, digit, puzzle[cell]);
                    givens++;
                }
            }
            assertEquals(name + " has one solution", 1, solutions(puzzle.clone()));
            assertTrue(name + " has no more givens than the level before", givens <= previousGivens);
            previousGivens = givens;
        }
    }
}
// EOF
