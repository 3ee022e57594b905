<?php
// Stand-in for the app's server, which can't be had: each page answers JSON with a boolean "error".
// This file opens the SQLite database (the GARDEZA_DB path, else gardeza.db here) and makes its tables.
header('Content-Type: application/json');
$db = new PDO('sqlite:' . (getenv('GARDEZA_DB') ?: __DIR__ . '/gardeza.db'));
$db->exec('CREATE TABLE IF NOT EXISTS users (username TEXT PRIMARY KEY, email TEXT, full_name TEXT, password TEXT);
    CREATE TABLE IF NOT EXISTS contact_messages (id INTEGER PRIMARY KEY, name TEXT, email TEXT, subject TEXT, message TEXT);
    CREATE TABLE IF NOT EXISTS blog_content (id INTEGER PRIMARY KEY, title TEXT, description TEXT, date TEXT)');

// The posted values of these fields in order, or null when one is missing or empty
function posted($names) {
    $values = [];
    foreach ($names as $name) {
        if (($_POST[$name] ?? '') === '') {
            return null;
        }
        $values[] = $_POST[$name];
    }
    return $values;
}

function answer($error, $more = []) {
    echo json_encode(['error' => $error] + $more);
}
