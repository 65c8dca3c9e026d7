-- The question database shipped as src/main/assets/databases/polland_pdd.db (its version in
-- polland_pdd_version.txt). Rebuild: rm -f polland_pdd.db && sqlite3 polland_pdd.db < tools/polland_pdd.sql
-- Described in the README ("The question database").

-- questions: id = question number (1-based); comment = explanation; category 1 basic, 2 specialist;
-- picture = .jpg/.gif image under assets/images, .mp4 video, NULL none; right_answer = number of the
-- (first) right answer; score = exam points; advanced = 1 for a specialist question (longer answer
-- time); ticket, number = zero-based ticket and place in it. (Comments stay outside the CREATE
-- statements: SQLite keeps their text, and ALTER TABLE trips over comments inside it.)
CREATE TABLE questions (
    id INTEGER PRIMARY KEY,
    text TEXT NOT NULL,
    comment TEXT,
    category INTEGER NOT NULL,
    picture TEXT,
    right_answer INTEGER NOT NULL,
    score INTEGER NOT NULL DEFAULT 1,
    advanced INTEGER NOT NULL DEFAULT 0,
    ticket INTEGER NOT NULL DEFAULT 0,
    number INTEGER NOT NULL DEFAULT 0
);

-- answers: number = 1-based place among the question's answers; picture = image under
-- assets/images or NULL; is_right = 1 for each right answer.
CREATE TABLE answers (
    id INTEGER PRIMARY KEY,
    question_id INTEGER NOT NULL REFERENCES questions(id),
    number INTEGER NOT NULL,
    text TEXT NOT NULL,
    picture TEXT,
    is_right INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE feature_toggles (
    name TEXT PRIMARY KEY,
    enabled INTEGER NOT NULL,
    value TEXT
);

INSERT INTO questions VALUES (1, 'Czy w tej sytuacji masz prawo wyprzedzić pojazd jadący przed Tobą?', 'Wyprzedzanie jest zabronione przed przejściem dla pieszych.', 1, NULL, 2, 1, 0, 0, 0);
INSERT INTO questions VALUES (2, 'Czy ten znak zakazuje wjazdu wszystkich pojazdów?', 'Znak B-1 zakazuje ruchu wszelkich pojazdów w obu kierunkach.', 1, 'pl_0002.jpg', 1, 2, 0, 0, 1);
INSERT INTO questions VALUES (3, 'Czy w tej sytuacji masz obowiązek ustąpić pierwszeństwa?', 'Pojazd nadjeżdżający z prawej strony ma pierwszeństwo.', 1, 'pl_0003.mp4', 1, 3, 0, 0, 2);
INSERT INTO questions VALUES (4, 'Który z tych elementów wyposażenia jest obowiązkowy w samochodzie osobowym?', 'Gaśnica jest obowiązkowa, apteczka i koło zapasowe nie.', 2, NULL, 1, 3, 1, 0, 3);
INSERT INTO questions VALUES (5, 'Który znak oznacza drogę z pierwszeństwem?', 'Znak D-1 oznacza drogę z pierwszeństwem.', 2, NULL, 3, 2, 1, 0, 4);
INSERT INTO questions VALUES (6, 'Jaka jest dopuszczalna prędkość na obszarze zabudowanym w godzinach 5-23?', 'Na obszarze zabudowanym w godzinach 5-23 obowiązuje 50 km/h.', 2, 'pl_0006.gif', 2, 1, 1, 1, 0);
INSERT INTO questions VALUES (7, 'Czy na autostradzie wolno zawracać?', 'Zawracanie na autostradzie jest zabronione.', 1, NULL, 2, 1, 0, 1, 1);
INSERT INTO questions VALUES (8, 'Czy w tej sytuacji wolno Ci skręcić w lewo?', 'Sygnalizator nadaje sygnał zielony ze strzałką.', 1, 'pl_0008.mp4', 1, 2, 0, 1, 2);

INSERT INTO answers (question_id, number, text, picture, is_right) VALUES
 (1, 1, 'Tak', NULL, 0), (1, 2, 'Nie', NULL, 1),
 (2, 1, 'Tak', NULL, 1), (2, 2, 'Nie', NULL, 0),
 (3, 1, 'Tak', NULL, 1), (3, 2, 'Nie', NULL, 0),
 (4, 1, 'Gaśnica', NULL, 1), (4, 2, 'Apteczka', NULL, 0), (4, 3, 'Koło zapasowe', NULL, 0),
 (5, 1, 'Znak A', 'pl_0005_1.jpg', 0), (5, 2, 'Znak B', 'pl_0005_2.jpg', 0), (5, 3, 'Znak C', 'pl_0005_3.jpg', 1),
 (6, 1, '40 km/h', NULL, 0), (6, 2, '50 km/h', NULL, 1), (6, 3, '60 km/h', NULL, 0),
 (7, 1, 'Tak', NULL, 0), (7, 2, 'Nie', NULL, 1),
 (8, 1, 'Tak', NULL, 1), (8, 2, 'Nie', NULL, 0);

-- Placeholder questions 9..549 (yes/no, the first answer right), so that the question numbers that the
-- code names exist: the onboarding test's fixed five are 219, 549, 3, 37 and 153 (TestLauncher.startExamSet).
-- They go on in the layout of 1..8: tickets of five.
-- They are worth 3, 2 and 1 points in turn, so that an exam draws its 16, 10 and 6 questions of each (74 points).
WITH RECURSIVE n(i) AS (SELECT 9 UNION ALL SELECT i + 1 FROM n WHERE i < 549)
INSERT INTO questions SELECT i, 'Pytanie ' || i, NULL, 1, NULL, 1, 3 - i % 3, 0, (i - 1) / 5, (i - 1) % 5 FROM n;
WITH RECURSIVE n(i) AS (SELECT 9 UNION ALL SELECT i + 1 FROM n WHERE i < 549)
INSERT INTO answers (question_id, number, text, picture, is_right)
SELECT i, 1, 'Tak', NULL, 1 FROM n UNION ALL SELECT i, 2, 'Nie', NULL, 0 FROM n;

INSERT INTO feature_toggles VALUES ('non_stop', 1, '20');
