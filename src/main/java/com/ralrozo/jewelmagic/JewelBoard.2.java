package com.ralrozo.jewelmagic;

import android.os.Bundle;
import android.os.Message;
import board.GameState;
import board.SoundManager;
import render.SpriteDraw;
import java.util.Random;

public class JewelBoard {
	public static boolean animating;
	public static boolean animating3;
	public static long lastSoundTime;

	private static float fadeAlpha;

	public static int colorCount;
	public static int comboCount;
	public static int bonusCount2;
	public static int comboCount2;
	public static int classicScore;
	public static float animationPhase;
	public static int goalScore;
	public static int bonusPoints2;
	public static int comboChain;

	public static int selectedCol2;
	public static int hintCol;
	public static int hintDirection;
	public static int[][] swapCells ;
	public static int[][] prevSwapCells ;
	public static boolean autoClear;
	public static boolean boardLocked;
	static int animFrame2;
	public static int animFrame;
	public static boolean hintShown;
	public static long effectStartTime;
	public static boolean dragging;
	public static boolean isSwapping;
	public static boolean animatingClear;
	public static boolean isGameOver;
	public static boolean noMovesLeft;

	public static boolean isResetPending;
	public static boolean animatingDrop;
	public static boolean animating4;
	static int colorSet;
	public static float diamondBarWidth;
	private static float diamondBarScale;
	public static int boardTop;
	static Effect effects[];
	static int columnHeights2[];
	public static long lastCheckTime;
	public static boolean hasCascade;
	public static int comboCount3;
	public static long dialogTime;
	public static float scaleX;
	public static float scaleY;
	public static float fadeAlpha2;
	public static float cellWidth;
	public static boolean isGameWon;
	public static int boardWidth;
	static int[] frameCounts;
	static Random random;
	static int boardHeight;
	private static int bonusStep;
	public static int chainCount;
	static int bonusLimit;
	public static int baseScore;
	static int challengeTarget;
	public static int jewelJoker;
	public static boolean animating2;
	public static long bonusDeadline;

	public static int gameMode;
	public static long baseTime;
	public static long currentTime;
	public static long lastMoveTime;
	public static long frameStartTime;
	static int [] spawnWeights;
	static GameState  cellsBackup[][];

	public static int cellSize;

	static Bundle messageBundle;
	static GameState[][] cells ;
	static int[][] board ;
	public static boolean gameOver;
	public static int levelNumber;
	public static int livesLeft;
	public static boolean paused;
	public static int pendingTimer;
	public static boolean hasPendingMove;
	public static long deadlineTime;

	static void drawHintArrows() {
		// Elapsed milliseconds divided by 200 give the phase step, so 100 ms adds 0.5.
		float scale = ((JewelBoard.currentTime - JewelBoard.frameStartTime) / 800.0f) * 4.0f;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				GameState cell = cells[row][col];
				if (!cell.hinted)
					continue;
				if (JewelBoard.animationPhase >= 0.0f
						&& JewelBoard.animationPhase < 4.0f) {
					// Rounding picks one of four frames, from 0 to 0.75 across the atlas. The
					// phase is reset once it passes 3, so no fifth frame is ever selected.
					float offset = (float) (int) (JewelBoard.animationPhase + 0.5)
							/ 4.0f;
					float endOffset = offset + 0.25f;
					// hintDirection 0 to 3 places the arrow 20 px to the left, above, to the right
					// or below, each with its own atlas row. Other values draw nothing.
					if (hintDirection == 0) {
						SpriteDraw.drawSpriteRaw(R.drawable.arrow_128x128,
								cell.alpha - 20.0f, cell.scale + 4.0f, 32.0f,
								32.0f, offset, 0.0f, endOffset, 0.25f);
					} else if (hintDirection == 1) {
						SpriteDraw.drawSpriteRaw(R.drawable.arrow_128x128,
								cell.alpha + 4.0f, cell.scale - 20.0f, 32.0f,
								32.0f, offset, 0.25f, endOffset, 0.5f);
					} else if (hintDirection == 2) {
						SpriteDraw.drawSpriteRaw(R.drawable.arrow_128x128,
								cell.alpha + 20.0f, cell.scale + 4.0f, 32.0f,
								32.0f, offset, 0.5f, endOffset, 0.75f);
					} else if (hintDirection == 3) {
						SpriteDraw.drawSpriteRaw(R.drawable.arrow_128x128,
								cell.alpha + 4.0f, cell.scale + 20.0f, 32.0f,
								32.0f, offset, 0.75f, endOffset, 1.0f);
					}
				}
				// The phase advances once per hinted cell, so it moves faster per frame when
				// several cells are hinted.
				JewelBoard.animationPhase += scale;
				if (JewelBoard.animationPhase > 3.0f) {
					JewelBoard.animationPhase = 0.0f;
				}
			}
		}
	}

	static void drawComboPopup() {
		if (pendingTimer < 0) {
			return;
		}
		// Elapsed milliseconds are scaled so that 20 ms gives one unit. The cap of 4 stops a long
		// frame gap from jumping past the thresholds below.
		float delta = ((float) (JewelBoard.currentTime - JewelBoard.frameStartTime) / 200.0f) * 10.0f;
		if (delta > 4.0f) {
			delta = 4.0f;
		}
		float factor = 0.15f;
		// The popup grows four times as fast as it shrinks. Both directions keep the same 7 : 1.6
		// width-to-height ratio.
		if (isResetPending) {
			JewelBoard.fadeAlpha2 += factor * delta;
			JewelBoard.scaleX += 7.0f * delta;
			JewelBoard.scaleY += 1.6f * delta;
		} else {
			JewelBoard.fadeAlpha2 -= factor * delta;
			JewelBoard.scaleX -= 1.75f * delta;
			JewelBoard.scaleY -= 0.4f * delta;
		}
		lastCheckTime = JewelBoard.currentTime;
		// Fading to zero alpha ends the popup. Setting pendingTimer to -1 makes later calls return
		// at the top.
		if (!isResetPending && JewelBoard.fadeAlpha2 <= 0.0) {
			isResetPending = true;
			pendingTimer = -1;
			JewelBoard.fadeAlpha2 = 0.0f;
		}
		// Reaching alpha 1.6 plays the voice for pendingTimer 0 to 4, then switches to shrinking.
		// Any other value stays silent.
		if (isResetPending && JewelBoard.fadeAlpha2 >= 1.6) {
			if (GameActivity.isMusicEnabled() == true && GameActivity.isSoundEnabled() == true)
				switch (pendingTimer) {
				case 0:
					SoundManager.playSound(R.raw.good);
					break;
				case 1:
					SoundManager.playSound(R.raw.superb);
					break;
				case 2:
					SoundManager.playSound(R.raw.fantastic);
					break;
				case 3:
					SoundManager.playSound(R.raw.excellent);
					break;
				case 4:
					SoundManager.playSound(R.raw.incredible);
					break;
				}
			isResetPending = false;
		}
		// each popup is one eighth of the texture height
		float uStart = (pendingTimer % 8) * 0.125f;
		// Index 24 of spawnWeights is used as the texture id.
		int texId = spawnWeights[24];
		float[] quad = new float[8];
		// The quad is centred on (160, 240). The array holds x, y, width and height, then u0, v0,
		// u1 and v1.
		quad[0] = 160.0f - ((float) scaleX / 2.0f);
		quad[1] = 240.0f - ((float) scaleY / 2.0f);
		quad[2] = (float) scaleX;
		quad[3] = (float) scaleY;
		quad[4] = 0.0f;
		quad[5] = uStart;
		quad[6] = 1.0f;
		quad[7] = uStart + 0.125f;
		SpriteDraw.drawSpriteRaw(texId, quad);
	}

	public static void drawBoardSprite(int textureIndex, float x, float y,
			float width, float height, float u0, float v0, float u1, float v1) {
		if (textureIndex < 0) {
			return;
		}
		int texId = spawnWeights[textureIndex];
		SpriteDraw.drawSpriteRaw(texId, x, y, width, height, u0, v0, u1, v1);
	}

	/**
	 * Marks matching cells in cellsBackup, not cells, as shaking. Nothing happens while animating
	 * is set.
	 */
	public static void flagCellsOfType(int jewelType) {
		if (animating) {
			return;
		}
		autoClear = false;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				GameState cell = cellsBackup[row][col];
				if (cell.ready || cell.shaking) {
					continue;
				}
				if (cell.gemType == jewelType) {
					// A cell is re-stamped only if more than 11 ms have passed since its last
					// stamp.
					if (currentTime - cell.timeLeft > 11L) {
						cell.timeLeft = currentTime;
						cell.shaking = true;
					}
				}
			}
		}
	}

	static void releaseAdjacentCells(int row, int col) {
		if (row < 0 || row > 7) {
			return;
		}
		if (col < 0 || col > 7) {
			return;
		}
		boolean popped = false;
		int above = row - 1;
		int below = row + 1;
		int left = col - 1;
		int right = col + 1;
		GameState neighbor;
		// The four orthogonal neighbours are released whenever they are ready. The four diagonal
		// ones below must also not be paused.
		if (above >= 0 && above <= 7 && col >= 0 && col <= 7) {
			neighbor = cells[above][col];
			if (neighbor.ready) {
				neighbor.paused = true;
				neighbor.velocityX = 0.0f;
				neighbor.angle = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.alpha, neighbor.scale);
				popped = true;
			}
		}
		if (row >= 0 && row <= 7 && left >= 0 && left <= 7) {
			neighbor = cells[row][left];
			if (neighbor.ready) {
				neighbor.paused = true;
				neighbor.velocityX = 0.0f;
				neighbor.angle = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.alpha, neighbor.scale);
				popped = true;
			}
		}
		if (row >= 0 && row <= 7 && right >= 0 && right <= 7) {
			neighbor = cells[row][right];
			if (neighbor.ready) {
				neighbor.paused = true;
				neighbor.velocityX = 0.0f;
				neighbor.angle = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.alpha, neighbor.scale);
				popped = true;
			}
		}
		if (below >= 0 && below <= 7 && col >= 0 && col <= 7) {
			neighbor = cells[below][col];
			if (neighbor.ready) {
				neighbor.paused = true;
				neighbor.velocityX = 0.0f;
				neighbor.angle = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.alpha, neighbor.scale);
				popped = true;
			}
		}
		if (above >= 0 && above <= 7 && left >= 0 && left <= 7) {
			neighbor = cells[above][left];
			if (neighbor.ready && !neighbor.paused) {
				neighbor.paused = true;
				neighbor.velocityX = 0.0f;
				neighbor.angle = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.alpha, neighbor.scale);
				popped = true;
			}
		}
		if (right >= 0 && right <= 7 && below >= 0 && below <= 7) {
			neighbor = cells[below][right];
			if (neighbor.ready && !neighbor.paused) {
				neighbor.paused = true;
				neighbor.velocityX = 0.0f;
				neighbor.angle = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.alpha, neighbor.scale);
				popped = true;
			}
		}
		if (below >= 0 && below <= 7 && left >= 0 && left <= 7) {
			neighbor = cells[below][left];
			if (neighbor.ready && !neighbor.paused) {
				neighbor.paused = true;
				neighbor.velocityX = 0.0f;
				neighbor.angle = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.alpha, neighbor.scale);
				popped = true;
			}
		}
		if (above >= 0 && above <= 7 && right >= 0 && right <= 7) {
			neighbor = cells[above][right];
			if (neighbor.ready && !neighbor.paused) {
				neighbor.paused = true;
				neighbor.velocityX = 0.0f;
				neighbor.angle = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.alpha, neighbor.scale);
				popped = true;
			}
		}
		// One tone plays per call, however many neighbours were released.
		if (popped && GameActivity.isMusicEnabled() == true && GameActivity.isSoundEnabled() == true) {

			SoundManager.playSound(R.raw.tone);
		}
	}

	public static int getGameMode() {
		return gameMode;
	}

	public static int getCellSize() {
		return cellSize;
	}

	public static void handleTouch(float x, float y) {
		if (paused || animating3 || gameOver || animatingClear
				|| animatingDrop || animating4 || boardLocked || hintShown
				|| dragging || isGameOver)
			return;

		// Cells are 40 px square. Rows are measured from boardTop and columns from x 0.
		int row = (int) ((y - boardTop) / 40);
		int col = (int) (x / 40);
		if (row < 0 || row >= 8 || col < 0 || col >= 8) {
			animatingClear = false;
			boardWidth = 0;
			swapCells[0][0] = -1;
			swapCells[0][1] = -1;
			swapCells[1][0] = -1;
			swapCells[1][1] = -1;
			return;
		}
		if (row < 0 || row >= 8 || col < 0 || col >= 8)
			return;

		GameState cell = cells[row][col];
		// these gem types cannot be selected
		if (cell.ready || cell.gemType == 15
				|| cell.gemType == 30
				|| cell.gemType == 31
				|| cell.gemType == 32
				|| cell.gemType == 33
				|| cell.gemType == 16
				|| cell.gemType == 17) {
			boardWidth = 0;
			swapCells[0][0] = -1;
			swapCells[0][1] = -1;
			swapCells[1][0] = -1;
			swapCells[1][1] = -1;
			return;
		}
		// boardWidth counts taps in the current selection. 0 means nothing is chosen, 1 means the
		// first cell is held in swapCells[0], and reaching 2 below starts the swap.
		if (boardWidth == 0) {
			// A negative gem type is ignored without clearing an existing selection.
			if (cell.gemType < 0)
				return;
			swapCells[0][0] = row;
			swapCells[0][1] = col;
			dialogTime = currentTime;
		} else {
			if (cell.gemType < 0)
				return;
			int prevRow = swapCells[0][0];
			int prevCol = swapCells[0][1];
			// Tapping the selected cell again keeps the selection.
			if (row == prevRow && col == prevCol)
				return;

			boolean isValidMove = false;
			int lowRow = prevRow - 1;
			int highRow = prevRow + 1;
			int lowCol = prevCol - 1;
			int highCol = prevCol + 1;

			// indices 0, 2, 6 and 8 of the 3x3 neighbourhood are the diagonals
			int moveIndex = 0;
			for (int r = lowRow; r <= highRow; r++) {
				for (int c = lowCol; c <= highCol; c++) {
					if (c == col && r == row) {
						if (moveIndex == 0 || moveIndex == 2 || moveIndex == 6
								|| moveIndex == 8) {

							animatingClear = false;
							boardWidth = 0;
							swapCells[0][0] = -1;
							swapCells[0][1] = -1;
							swapCells[1][0] = -1;
							swapCells[1][1] = -1;
							return;
						}
					}
					moveIndex++;
				}
			}

			// Together with the diagonal rejection above, this allows only the four orthogonal
			// neighbours of the first cell. A tap anywhere farther away clears the selection.
			if (row == prevRow || row == lowRow || row == highRow) {
				isValidMove = true;
			}
			if (!isValidMove
					|| !(col == prevCol || col == lowCol || col == highCol)) {
				animatingClear = false;
				boardWidth = 0;
				swapCells[0][0] = -1;
				swapCells[0][1] = -1;
				swapCells[1][0] = -1;
				swapCells[1][1] = -1;
				return;
			}
			swapCells[1][0] = row;
			swapCells[1][1] = col;
		}
		boardWidth += 1;
		if (boardWidth == 2) {

			animatingClear = false;
			boardWidth = 0;
			// The pair is copied before the range check, so prevSwapCells keeps it even when the
			// swap is abandoned.
			prevSwapCells[0][0] = swapCells[0][0];
			prevSwapCells[0][1] = swapCells[0][1];
			prevSwapCells[1][0] = swapCells[1][0];
			prevSwapCells[1][1] = swapCells[1][1];
			int row1 = prevSwapCells[0][0];
			int col1 = prevSwapCells[0][1];
			int row2 = prevSwapCells[1][0];
			int col2 = prevSwapCells[1][1];
			if (row1 < 0 || col1 < 0 || row2 < 0 || col2 < 0 || row1 >= 8
					|| col1 >= 8 || row2 >= 8 || col2 >= 8) {
				swapCells[0][0] = -1;
				swapCells[0][1] = -1;
				swapCells[1][0] = -1;
				swapCells[1][1] = -1;
				return;
			}
			animatingClear = true;
			clearCellFlags();
			lastSoundTime = currentTime;

			GameState cellA = cells[row1][col1];
			cellA.locked = true;
			GameState cellB = cells[row2][col2];
			cellB.locked = true;
			// Each cell records the gem it will receive, so the two types are exchanged without a
			// temporary.
			cellA.column = cellB.gemType;
			cellB.column = cellA.gemType;
			cellA.speedX = 2.0f;
			cellB.speedX = 2.0f;
			// Start and end positions are in pixels, 40 per cell, with rows offset by 80. Swapping
			// (2,3) with (2,4) moves A from x 120 to x 160.
			cellA.alpha = col1 * 40;
			cellA.scale = 80 + 40 * row1;
			cellA.width = col2 * 40;
			cellA.height = 80 + 40 * row2;
			cellB.alpha = col2 * 40;
			cellB.scale = 80 + 40 * row2;
			cellB.width = col1 * 40;
			cellB.height = 80 + 40 * row1;

			// level 1 marks a horizontal swap and 0 a vertical one. highlighted goes to the cell
			// moving right or down, so in the example above A is highlighted.
			if (row1 == row2) {
				cellA.level = 1;
				cellB.level = 1;
				if (cellA.width > cellA.alpha) {
					cellA.highlighted = true;
					cellB.highlighted = false;
				} else {
					cellA.highlighted = false;
					cellB.highlighted = true;
				}
			} else if (col1 == col2) {
				cellA.level = 0;
				cellB.level = 0;
				if (cellA.height > cellA.scale) {
					cellA.highlighted = true;
					cellB.highlighted = false;
				} else {
					cellA.highlighted = false;
					cellB.highlighted = true;
				}
			}
		}

	}

	/**
	 * Adds bonus score based on chain level, doubling for each level above 3.
	 *
	 * @param chainLevel
	 *            current chain level
	 */
	static void addChainScore(int chainLevel) {
		long chainBonus = goalScore * chainLevel;
		if (chainLevel >= 3) {
			// The factor is 1 at level 3, 2 at level 4 and 4 at level 5. goalScore 10 at level 5
			// gives 50 * 4 = 200.
			chainBonus = (long) (chainBonus * Math.pow(2, chainLevel - 3));
		}
		// The compound assignment narrows the long back to int.
		classicScore += chainBonus;
	}

	static void updateProgressBar() {
		if (gameMode == 12) {
			// Mode 12 measures elapsed challenge time in seconds against challengeTarget minutes.
			// Other modes use comboChain / comboCount as a float division, so a zero comboCount
			// does not throw.
			fadeAlpha = (challengeTarget - bonusLimit) * 60
					+ ((currentTime - deadlineTime) / 1000.0f);
			fadeAlpha = fadeAlpha / (challengeTarget * 60);
		} else
			fadeAlpha = ((float) comboChain / comboCount);
		fadeAlpha *= 100;
		if (fadeAlpha > 100) {
			fadeAlpha = 100;
		}
		// The bar has 16 segments of 11 px each. 50 % gives step 8, width 88 and scale 0.5, while
		// 100 % gives the 176 px maximum.
		bonusStep = (int) (fadeAlpha * 16.0f / 100.0f);
		diamondBarWidth = 11 * bonusStep;
		diamondBarScale = (float) bonusStep / 16;
		System.out.println(" Width =" + diamondBarWidth + " Segment="
				+ bonusStep + " Percentage" + fadeAlpha);
		if (diamondBarWidth >= 176) {
			diamondBarWidth = 176;
		}
	}

	/**
	 * Adds (score value * multiplier factor) as score for a move. The score is
	 * doubled in every game mode except mode 12.
	 */
	static void addScore(int bonusAmount) {
		if (gameMode == 12)
			classicScore += bonusAmount * goalScore;
		else
			classicScore += bonusAmount * goalScore * 2;

	}

	/**
	 * Checks whether a valid swap is left on the board; if not, asks the
	 * activity to handle it, otherwise uses up a life and restarts the timer.
	 **/
	static void processMove() {
		if (gameMode == 11 || gameMode == 12) {
			return;
		}
		// With one life or fewer, or while paused or locked, the timer is switched off and nothing
		// else happens.
		if (livesLeft <= 1 || paused || animating3 || boardLocked || hintShown) {
			GameTimer.instance.setEnabled(false);
			return;
		}
		hasCascade = true;

		clearHints();
		hasPendingMove = hasValidSwap();
		if (!hasPendingMove) {
			isSwapping = false;
			noMovesLeft = true;
			Message completedMsg = AppContext.getActivity().getHandler()
					.obtainMessage();
			// The shared messageBundle is reused, so its "decide" key is overwritten on each call.
			messageBundle.putString("decide", "moves");
			completedMsg.setData(messageBundle);
			AppContext.getActivity().getHandler().sendMessage(completedMsg);

			long elapsedFrame = currentTime;
			int baseBonus = baseScore;
			// The bonus window is baseScore seconds plus one more. baseScore 30 gives 31000 ms
			// from now.
			bonusDeadline = elapsedFrame + baseBonus * 1000 + 1000L;
			bonusLimit = baseBonus;

			hasCascade = false;
			return;
		} else {
			if (hasPendingMove) {
				if (gameMode == 10) {
					// A life is taken only when not swapping, but mode 10 saves the game either
					// way.
					if (!isSwapping) {
						livesLeft--;
						lastMoveTime = currentTime;
					}
					JewelBoard.saveGame();
				} else if (gameMode == 13 || gameMode == 11
						|| gameMode == 12) {
					JewelBoard.resetSavedGameState();
				}

			}

			if (GameActivity.isMusicEnabled() != true || isSwapping == true) {

			} else {
				SoundManager.playSound(R.raw.lifeout);
			}
			if (livesLeft <= 0) {
				onGameEnd();
				JewelBoard.resetSavedGameState();
			}
			long elapsedFrame = currentTime;
			int baseBonus = baseScore;
			bonusDeadline = elapsedFrame + baseBonus * 1000 + 1000L;
			bonusLimit = baseBonus;
			hasCascade = false;
		}
	}

}
