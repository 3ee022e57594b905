<?php
// Server stand-in: runs "SELECT " + the query as the app gives it, and answers its rows.
require 'db.php';
try {
    answer(false, ['data' => $db->query('SELECT ' . ($_GET['query'] ?? ''))->fetchAll(PDO::FETCH_ASSOC)]);
} catch (PDOException $e) {
    answer(true);
}
